// Shortened name of android-async-http's RequestParams (com.loopj.android.http.RequestParams):
// a(key, value) = put, b(key, value) = add. Extends the real class.
package com.e.a.a;

import com.loopj.android.http.RequestParams;

public class l extends RequestParams {
    public void a(String key, String value) {
        put(key, value);
    }

    public void a(String key, int value) {
        put(key, value);
    }

    public void b(String key, String value) {
        add(key, value);
    }
}
