/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of one
 * location, its children by key or ordered by one child's value, optionally cut to the last n.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, limit);
    }

    public Query limitToLast(int n) {
        return new Query(database, path, orderBy, n);
    }

    /** Reads the location once and hands the snapshot to the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /** A single-value listener is called once only, so there is nothing left to remove. */
    public void removeEventListener(ValueEventListener listener) {
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.get(path);
        if (!(value instanceof Map) || (orderBy == null && limit == 0)) return new DataSnapshot(key, value);
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            children.sort((a, b) -> compare(new DataSnapshot(null, a.getValue()).child(orderBy).getValue(),
                    new DataSnapshot(null, b.getValue()).child(orderBy).getValue()));
        }
        if (limit > 0 && children.size() > limit) children = children.subList(children.size() - limit, children.size());
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) ordered.put(child.getKey(), child.getValue());
        return new DataSnapshot(key, ordered);
    }

    /** Missing values first, then numbers by size, then the rest as text. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number || b instanceof Number) return a instanceof Number ? -1 : 1;
        return a.toString().compareTo(b.toString());
    }
}
