// Small in-memory replacement for the Firebase Realtime Database (shortened FirebaseDatabase): a() = getInstance,
// b() = getReference (the root).
package com.google.firebase.database;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 a() {
        return INSTANCE;
    }

    public e_2 b() {
        return new e_2("");
    }
}
