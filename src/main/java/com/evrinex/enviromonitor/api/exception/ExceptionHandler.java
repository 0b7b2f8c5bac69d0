/*
 * Shows a failed request to the user as a modal dialog with a fixed title and the error's own
 * message. It has no state and cannot be instantiated.
 */
package com.evrinex.enviromonitor.api.exception;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.evrinex.enviromonitor.R;

/**
 * Shows a failed REST call to the user: a dialog with the error's message (for an ApiException
 * the server's message or the client's no-connection text).
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    /**
     * The message may be null when the error carries none. The OK button has no listener, so it
     * only closes the dialog.
     */
    public static void validateErrorDialog(VolleyError error, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(error.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
