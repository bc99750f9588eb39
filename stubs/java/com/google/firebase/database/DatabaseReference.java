/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a place in the tree
 * to read, listen to and write.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                child.add(key);
            }
        }
        return new DatabaseReference(database, child);
    }

    public void keepSynced(boolean keepSynced) {
    }

    /** Stores a plain value, a map, or an object by its fields. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> children = new TreeMap<>();
        children.put(path.get(path.size() - 1), FirebaseDatabase.toTree(new Gson().toJsonTree(value)));
        database.write(path.subList(0, path.size() - 1), children);
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> children = new TreeMap<>();
        update.forEach((key, value) -> children.put(key, FirebaseDatabase.toTree(new Gson().toJsonTree(value))));
        database.write(path, children);
        return Tasks.forResult(null);
    }
}
