// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: the error handed to onCancelled. The in-memory tree has no access rules,
// so nothing cancels a listener.
package com.google.firebase.database;

import androidx.annotation.NonNull;

/** Why a listener was cancelled. */
public final class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
