// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: the one process-wide in-memory tree behind every FirebaseDatabase, and
// its listeners. Callbacks are posted to the Android main looper, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Values are immutable once stored: a write copies the maps along its path, so snapshots can hold
 * on to subtrees.
 */
final class RealtimeTree {

    static final RealtimeTree INSTANCE = new RealtimeTree();

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private RealtimeTree() {
    }

    /** "/a//b/" → [a, b] */
    static List<String> parse(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    synchronized void write(List<String> path, Object treeValue) {
        Object oldRoot = root;
        root = with(root, path, 0, treeValue);
        for (Registration r : new ArrayList<>(registrations)) {
            Object before = get(oldRoot, r.path);
            Object after = get(root, r.path);
            if (!Objects.equals(before, after)) r.changed(before, after);
        }
    }

    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(ValueMapper.KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        String key = path.get(depth);
        Object child = with(copy.get(key), path, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /** Forgets the tree and silences its listeners: the state of a process that starts afresh. */
    synchronized void clear() {
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        root = null;
    }

    /** A new listener hears the current state at once: the value, or each child as added. */
    synchronized void add(Registration r) {
        registrations.add(r);
        r.changed(null, get(root, r.path));
    }

    synchronized void remove(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.path.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** One listener at one location. */
    final class Registration {

        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        private String key() {
            return path.isEmpty() ? null : path.get(path.size() - 1);
        }

        /**
         * This stub never calls onCancelled on either listener, because it has no security rules
         * and no connection to lose, unlike the real Realtime Database, which cancels a listener
         * when its rules deny the read.
         */
        void changed(Object before, Object after) {
            if (valueListener != null) {
                DataSnapshot snapshot = new DataSnapshot(key(), after);
                post(() -> valueListener.onDataChange(snapshot));
                return;
            }
            Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
            for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
                if (!newChildren.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> e : newChildren.entrySet()) {
                String previousKey = previous;
                DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                if (!oldChildren.containsKey(e.getKey())) {
                    post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!Objects.equals(oldChildren.get(e.getKey()), e.getValue())) {
                    post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = (String) e.getKey();
            }
        }

        private void post(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) event.run();
            });
        }
    }
}
