// Small in-memory replacement for the Firebase Realtime Database's DatabaseReference (shortened name):
// a(name) = child, a() = push (a new child under a time-ordered key), a(value) = setValue, which stores the
// value and tells the listeners of the parent.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class e_2 {
    static final Map<String, Object> VALUES = new ConcurrentHashMap<>();
    static final Map<String, List<Runnable>> LISTENERS = new ConcurrentHashMap<>();
    private static long lastKey;
    final String path;

    e_2(String path) {
        this.path = path;
    }

    public e_2 a(String name) {
        return new e_2(path + "/" + name);
    }

    public synchronized e_2 a() {
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
        return a(String.format("%020d", lastKey));
    }

    public void a(Object value) {
        VALUES.put(path, value);
        String parent = path.substring(0, path.lastIndexOf('/'));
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
