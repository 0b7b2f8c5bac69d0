// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry
// here serves: the failure of a sign-in, with its error code.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

/** A rejected sign-in. */
public class FirebaseAuthException extends Exception {

    private final String errorCode;

    /**
     * The class extends Exception directly here, while the real one extends FirebaseException, so
     * a catch of FirebaseException does not catch it.
     */
    public FirebaseAuthException(@NonNull String errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
