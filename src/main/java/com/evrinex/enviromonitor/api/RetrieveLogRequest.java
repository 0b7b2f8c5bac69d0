/*
 * A multipart request that passes all its arguments unchanged to MultipartRequest and only raises
 * its Volley priority.
 */
package com.evrinex.enviromonitor.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evrinex.enviromonitor.api.request.MultipartRequestParamsImpl;

public class RetrieveLogRequest<T> extends MultipartRequest<T> {

    public RetrieveLogRequest(String url, MultipartRequestParamsImpl params, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<?> cls) {
        super(url, params, listener, errorListener, cls);
    }

    /**
     * HIGH lets the Volley queue dispatch this request before lower-priority ones.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
