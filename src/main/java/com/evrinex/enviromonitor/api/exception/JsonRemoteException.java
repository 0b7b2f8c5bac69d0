/*
 * Carries only a message, with no code, URL or cause, so handlers can tell it apart from
 * ApiException by type.
 */
package com.evrinex.enviromonitor.api.exception;

import com.android.volley.VolleyError;

/**
 * Failure reported by the server in a form the client does not know, such as a plain string in
 * place of the error object.
 */
public class JsonRemoteException extends VolleyError {

    public JsonRemoteException(String message) {
        super(message);
    }
}
