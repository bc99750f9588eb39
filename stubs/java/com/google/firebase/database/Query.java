/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path with an
 * optional limit to its last children in key order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** Gets the value once, as a listener added and removed after its first call. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (limit > 0 && value instanceof Map) {
            List<Map.Entry<String, Object>> children = new ArrayList<>(FirebaseDatabase.asMap(value).entrySet());
            Map<String, Object> last = new TreeMap<>();
            children.subList(Math.max(0, children.size() - limit), children.size())
                    .forEach(e -> last.put(e.getKey(), e.getValue()));
            value = last;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}
