/*
 * Sends a firmware request like any other BaseRequest, changing only the authority of the URL the
 * base class builds. Method, parameters, listeners and reply parsing all come from the superclass.
 */
package com.evrinex.enviromonitor.api;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evrinex.enviromonitor.api.request.RequestParams;

/**
 * Request for a firmware block. Firmware is served from its own host (as in
 * network.HostInterceptor), so only the host of the URL differs from BaseRequest.
 */
public class FirmwareRequest<T> extends BaseRequest<T> {

    private static final String FIRMWARE_HOST = "www.solnero.com";

    public FirmwareRequest(int requestMethod, String methodUrl, RequestParams requestParams,
            Listener<T> listener, ErrorListener errorListener, Class<?> clazz) {
        super(requestMethod, methodUrl, requestParams, listener, errorListener, clazz);
    }

    @Override
    public String getUrl() {
        return Uri.parse(super.getUrl()).buildUpon().authority(FIRMWARE_HOST).build().toString();
    }
}
