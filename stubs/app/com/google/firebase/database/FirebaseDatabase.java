// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: every instance, whatever its app or URL, opens the same process-wide
// in-memory tree.
package com.google.firebase.database;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

/** Entry point: references into the shared tree. */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /**
     * Empties the tree and drops every listener (stand-in only, called by a run: the real database
     * starts each process with no listeners, and a run's backend starts with no data).
     */
    public static void reset() {
        RealtimeTree.INSTANCE.clear();
    }

    @NonNull
    public static FirebaseDatabase getInstance(@NonNull FirebaseApp app) {
        return INSTANCE;
    }

    @NonNull
    public static FirebaseDatabase getInstance(@NonNull String url) {
        return INSTANCE;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        // The path isn't checked here, whereas Firebase throws a DatabaseException for a path
        // containing '.', '#', '$', '[' or ']'.
        return new DatabaseReference(RealtimeTree.parse(path));
    }

    /** The reference at the URL's path, e.g. https://host/a/b → /a/b; the host is not checked. */
    @NonNull
    public DatabaseReference getReferenceFromUrl(@NonNull String url) {
        String path = Uri.parse(url).getPath();
        return getReference(path == null ? "" : path);
    }
}
