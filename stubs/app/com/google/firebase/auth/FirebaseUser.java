// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry
// here serves: the signed-in user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

/** A user known by uid, the one named in the custom token. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }
}
