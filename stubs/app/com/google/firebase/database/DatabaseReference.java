// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: a location in the in-memory tree, to listen at and write to.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/** A location; writes apply at once and listeners hear of them on the main looper. */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The last path segment; null at the root. */
    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Keys aren't checked here, whereas Firebase throws a DatabaseException for a path
        // containing '.', '#', '$', '[' or ']'.
        childPath.addAll(RealtimeTree.parse(pathString));
        return new DatabaseReference(childPath);
    }

    /** Replaces the value here; null removes it. Objects are converted as Firebase does. */
    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        RealtimeTree.INSTANCE.write(path, ValueMapper.toTree(value));
        // The task is already complete here, whereas in Firebase it completes only once the server
        // has committed the write.
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        RealtimeTree.INSTANCE.add(RealtimeTree.INSTANCE.new Registration(path, listener, null));
        return listener;
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        RealtimeTree.INSTANCE.add(RealtimeTree.INSTANCE.new Registration(path, null, listener));
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        RealtimeTree.INSTANCE.remove(path, listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        RealtimeTree.INSTANCE.remove(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
