// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: an immutable view of the tree at one location and one moment.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data at a location: its key, its value, and its children. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as HashMap, ArrayList, String, Long, Double or Boolean; null if none. */
    @Nullable
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) ValueMapper.convert(getValue(), valueType);
    }

    @Nullable
    public <T> T getValue(@NonNull GenericTypeIndicator<T> t) {
        return (T) ValueMapper.convert(getValue(), t.getType());
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        List<String> segments = RealtimeTree.parse(path);
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, RealtimeTree.get(value, segments));
    }

    public boolean hasChild(@NonNull String path) {
        return RealtimeTree.get(value, RealtimeTree.parse(path)) != null;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The direct children in key order. */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
