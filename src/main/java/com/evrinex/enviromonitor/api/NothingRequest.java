/*
 * Turns a successful reply into its raw text and leaves failures exactly as the base class parsed
 * them. The base class is given Object.class, so it has a target type even though no model is
 * kept.
 */
package com.evrinex.enviromonitor.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrinex.enviromonitor.api.request.RequestParams;

import java.nio.charset.Charset;

/**
 * Request whose reply carries no model. An "error" in the reply fails it as in BaseRequest;
 * otherwise the listener gets the reply text, so success never arrives as null.
 */
public class NothingRequest<T> extends BaseRequest<T> {

    public NothingRequest(int requestMethod, String methodUrl, RequestParams requestParams,
            Listener<T> listener, ErrorListener errorListener) {
        super(requestMethod, methodUrl, requestParams, listener, errorListener, Object.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // The base parser runs first, so its failure handling applies unchanged before any text is
        // read.
        Response<T> parsed = super.parseNetworkResponse(response);
        if (!parsed.isSuccess()) {
            return parsed;
        }
        // The charset comes from the Content-Type header. Volley's parseCharset falls back to
        // ISO-8859-1 when the header names none.
        String reply = new String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
        // The listener receives a String whatever T is, and the base result's cache entry is kept.
        return Response.success((T) reply, parsed.cacheEntry);
    }
}
