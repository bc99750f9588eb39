/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a place in the tree
 * to read, listen to and write.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

    /** Stores a plain value, a map, or an object by its fields; null removes the node. */
    public Task<Void> setValue(Object value) {
        database.write(path.subList(0, path.size() - 1), Collections.singletonMap(path.get(path.size() - 1), value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        database.write(path, update);
        return Tasks.forResult(null);
    }
}
