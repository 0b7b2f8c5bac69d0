/*
 * Variant of BaseRequest that sends a JSON string as the body instead of form-encoded parameters,
 * labels it with a JSON content type, and builds its URL from the API host and method path alone,
 * with no id formatting or query string. Headers, reply parsing and error mapping come from
 * BaseRequest.
 */
package com.evrinex.enviromonitor.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evrinex.enviromonitor.api.request.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Set;

public class BaseJsonRequest<T> extends BaseRequest<T> {

    public BaseJsonRequest(int requestMethod, String methodUrl,
            Listener<T> listener, ErrorListener errorListener, Class<?> clazz) {
        this(requestMethod, methodUrl, null, listener, errorListener, clazz);
    }

    public BaseJsonRequest(int requestMethod, String methodUrl, Listener<T> listener, ErrorListener errorListener, Type type) {
        // null is passed as the Type and then replaced by type. The first constructor likewise
        // hands clazz on as the Type, since Class implements Type.
        this(requestMethod, methodUrl, null, listener, errorListener, null);
        mType = type;
    }

    public BaseJsonRequest(int requestMethod, String methodUrl, RequestParams requestParams,
            Listener<T> listener, ErrorListener errorListener, Type type) {
        super(requestMethod, methodUrl, requestParams, listener, errorListener, null);
        mType = type;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Returns the UTF-8 bytes of the first value the parameter map yields, so the whole JSON
        // text belongs under a single key. With no parameters, the base class body is used.
        Set<String> keySet = getParams().keySet();
        for (String key : keySet) {
            try {
                return getParams().get(key).getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i("BaseJsonRequest", "encoding parameters failed");
            }
        }
        return super.getBody();
    }

    @Override
    public String getUrl() {
        return "https://api.example" + mMethod;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
