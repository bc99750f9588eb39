/*
 * Stand-in for the Firebase Realtime Database client, which the registry does not serve: one tree
 * of JSON-like values per process, in memory, with no server. Its first content is read from the
 * JSON file that the system property firebase.database.file names. Value listeners get the node's
 * value on the main thread, posted, once when added and again after every write at, above or below
 * their path, until they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.file");
        if (file != null) {
            try (Reader reader = new FileReader(file)) {
                root.putAll(asMap(toTree(JsonParser.parseReader(reader))));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Whole numbers become Long, as the real client gives them; null drops the value. */
    static Object toTree(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            element.getAsJsonObject().entrySet().forEach(e -> {
                Object value = toTree(e.getValue());
                if (value != null) {
                    map.put(e.getKey(), value);
                }
            });
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : number.doubleValue();
        }
        return primitive.getAsString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new TreeMap<>();
    }

    /** A deep copy, so that a snapshot keeps the value it was taken with. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        asMap(value).forEach((k, v) -> map.put(k, copy(v)));
        return map;
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = asMap(node).get(key);
        }
        return copy(node);
    }

    /**
     * Sets each child of the node at path (a plain value, a map, or an object by its fields; a
     * ServerValue.increment adds to the number stored there), then tells the listeners that the
     * write touches.
     */
    synchronized void write(List<String> path, Map<String, Object> children) {
        List<List<String>> written = new ArrayList<>();
        children.forEach((key, value) -> {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            Object tree = toTree(new Gson().toJsonTree(value));
            Object delta = asMap(asMap(tree).get(".sv")).get("increment");
            if (delta != null) {
                Object old = read(full);
                tree = (old instanceof Long ? (Long) old : 0L) + (Long) delta;
            }
            put(root, full, 0, tree);
            written.add(full);
        });
        listeners.forEach((listener, query) -> {
            if (written.stream().anyMatch(full -> {
                int n = Math.min(query.path.size(), full.size());
                return query.path.subList(0, n).equals(full.subList(0, n));
            })) {
                deliver(query, listener);
            }
        });
    }

    /** Writes value at path below node, dropping the maps that it leaves empty. */
    private static void put(Map<String, Object> node, List<String> path, int depth, Object value) {
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Map<String, Object> child = node.get(key) instanceof Map ? asMap(node.get(key)) : new TreeMap<>();
        put(child, path, depth + 1, value);
        if (child.isEmpty()) {
            node.remove(key);
        } else {
            node.put(key, child);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        deliver(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    void deliver(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
