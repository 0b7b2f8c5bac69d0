/*
 * Sends a POST whose body is built once, at construction, from the params' multipart entity.
 * Volley then asks this class for the content type and body, and both answers come from that
 * single entity, so the header and the bytes describe the same content.
 */
package com.evrinex.enviromonitor.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.evrinex.enviromonitor.api.request.MultipartRequestParamsImpl;
import com.evrinex.enviromonitor.api.request.ProgressMultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * POST request whose body is the multipart entity of its parameters; the reply is read as in
 * BaseRequest.
 */
public class MultipartRequest<T> extends BaseRequest<T> {

    private final ProgressMultipartEntity mEntity;

    public MultipartRequest(String url, MultipartRequestParamsImpl params, Listener<T> listener, ErrorListener errorListener, Class<?> cls) {
        super(Method.POST, url, params, listener, errorListener, cls);
        // The entity is fixed here, so any change to params after construction does not reach the
        // body.
        mEntity = params.toMultipartEntity();
    }

    @Override
    public String getBodyContentType() {
        // Taken from the same entity that writes the body, so the header always matches the bytes
        // sent.
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // The entity is written again into a fresh buffer on every call.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(body);
        } catch (IOException e) {
            // On an IOException the bytes written so far are still returned, which may be an empty
            // array.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return body.toByteArray();
    }
}
