// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry
// here serves. Sign-in takes the custom tokens that the backend stand-in issues, of the form
// "custom-token:<uid>", and signs in as that uid; any other token fails. Results and auth state
// changes are delivered on the Android main looper, as the real client does.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sign-in state of one FirebaseApp. */
public class FirebaseAuth {

    private static final String TOKEN_PREFIX = "custom-token:";
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance(@NonNull FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth();
            INSTANCES.put(app.getName(), auth);
        }
        return auth;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The token is judged only by its form here, with no server check as the real client
            // makes, so any uid after the prefix signs in.
            String uid = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : "";
            if (uid.isEmpty()) {
                source.setException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN",
                        "The custom token format is incorrect. Please check the documentation."));
                return;
            }
            FirebaseUser user = new FirebaseUser(uid);
            currentUser = user;
            notifyListeners();
            source.setResult(() -> user);
        });
        return source.getTask();
    }

    /** The listener hears the current state at once, then every sign-in and sign-out. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(this);
        }
    }

    /** Told when the signed-in user changes. */
    public interface AuthStateListener {

        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }
}
