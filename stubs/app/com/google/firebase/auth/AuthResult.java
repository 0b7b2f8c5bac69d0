// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry
// here serves: the result of a sign-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/** Carries the signed-in user. */
public interface AuthResult {

    @Nullable
    FirebaseUser getUser();
}
