// Shortened name of Volley's NetworkResponse (com.android.volley.NetworkResponse) as the decompiled code
// reads it: a = statusCode.
package com.android.a;

import com.android.volley.NetworkResponse;

public class i {
    public final int a;

    i(NetworkResponse response) {
        a = response.statusCode;
    }
}
