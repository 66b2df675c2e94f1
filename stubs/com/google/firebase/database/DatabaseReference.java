// Small in-memory replacement for the Firebase Realtime Database's DatabaseReference: push() makes a new child under
// a time-ordered key, setValue stores the value and tells the listeners of the parent.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseReference {
    static final Map<String, Object> VALUES = new ConcurrentHashMap<>();
    static final Map<String, List<Runnable>> LISTENERS = new ConcurrentHashMap<>();
    private static long lastKey;
    final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public synchronized DatabaseReference push() {
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
        return child(String.format("%020d", lastKey));
    }

    public void setValue(Object value) {
        VALUES.put(path, value);
        String parent = path.substring(0, path.lastIndexOf('/'));
        // Only the direct parent's listeners run; Firebase also fires listeners on the path and
        // further ancestors.
        for (Runnable listener : LISTENERS.getOrDefault(parent, new ArrayList<>()))
            listener.run();
    }

    // the values of the children, in key order
    public List<Object> children() {
        List<String> keys = new ArrayList<>();
        for (String key : VALUES.keySet())
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0)
                keys.add(key);
        java.util.Collections.sort(keys);
        List<Object> values = new ArrayList<>();
        for (String key : keys)
            values.add(VALUES.get(key));
        return values;
    }

    public void listen(Runnable listener) {
        LISTENERS.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
