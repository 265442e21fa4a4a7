/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a location in the
 * tree, written with setValue.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value here; an object is stored as its public fields, each a child. */
    public void setValue(Object value) {
        database.set(path, toTree(value));
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) node.put(e.getKey().toString(), toTree(e.getValue()));
            return node;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) node.put(field.getName(), toTree(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return node;
    }
}
