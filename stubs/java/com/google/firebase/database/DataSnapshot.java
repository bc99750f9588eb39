/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value of one node
 * as it was when the snapshot was taken.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String k : path.split("/")) {
            snapshot = new DataSnapshot(k, FirebaseDatabase.asMap(snapshot.value).get(k));
        }
        return snapshot;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** A Map for a node with children; Long, Double, Boolean or String for a leaf. */
    public Object getValue() {
        return value;
    }

    /** Maps the node onto the class's fields; null for a missing node. */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), valueType);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        FirebaseDatabase.asMap(value).forEach((k, v) -> children.add(new DataSnapshot(k, v)));
        return children;
    }
}
