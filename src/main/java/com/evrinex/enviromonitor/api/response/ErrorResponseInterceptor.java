/*
 * Wraps a request's error listener so that authentication failures are noticed in one place before
 * the original listener runs. Only ApiException errors are inspected: each one is logged with the
 * request token, and code 401 also sends a local broadcast. Every error, inspected or not, is then
 * passed on unchanged. The object keeps no state, so one shared instance serves all requests.
 */
package com.evrinex.enviromonitor.api.response;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response.ErrorListener;
import com.evrinex.enviromonitor.api.exception.ApiException;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.ui.activity.MainActivity;

/**
 * Sits in front of the error listener of every Volley request: a 401 reply broadcasts
 * MainActivity.AUTH_ERROR_BROADCAST, which logs the user out; the error then reaches the
 * request's own listener.
 */
public class ErrorResponseInterceptor {

    private static final String TAG = "ErrorResponseInterceptor";
    private static final int CODE_UNAUTHORIZED = 401;

    /**
     * Safe to share because the wrapper built in addErrorListener captures everything it needs.
     */
    private static final ErrorResponseInterceptor INSTANCE = new ErrorResponseInterceptor();

    private ErrorResponseInterceptor() {
    }

    public static ErrorResponseInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * @param token method and URL of the request, named in the log when it fails
     * @return the listener to hand to the request
     */
    public ErrorListener addErrorListener(String token, ErrorListener errorListener) {
        // A new wrapper is made on each call, holding this token and listener.
        return error -> {
            if (error instanceof ApiException) {
                Integer code = ((ApiException) error).getCode();
                Log.w(TAG, "Request " + token + " failed, code " + code);
                // The null check comes before the comparison, because comparing a null Integer
                // with an int would throw on unboxing.
                if (code != null && code == CODE_UNAUTHORIZED) {
                    // Sent through the application context, so it still works after the calling
                    // screen has gone. It needs ThisApplication.onCreate to have run. The
                    // broadcast is sent before the request's own listener is called.
                    LocalBroadcastManager.getInstance(ThisApplication.get())
                            .sendBroadcast(new Intent(MainActivity.AUTH_ERROR_BROADCAST));
                }
            }
            // A null listener is allowed; the 401 broadcast still happens.
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        };
    }
}
