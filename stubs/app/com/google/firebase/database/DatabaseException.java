// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: thrown when a value can't be converted to or from a Java object.
package com.google.firebase.database;

/** A value that does not fit the requested type, or an unsupported type. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
