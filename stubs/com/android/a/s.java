// Shortened name of Volley's VolleyError (com.android.volley.VolleyError), as the decompiled code reads it:
// field a = networkResponse (null when no response arrived). Extends the real class.
package com.android.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {
    public final i a;

    public s(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
        a = error.networkResponse == null ? null : new i(error.networkResponse);
    }

    static s of(VolleyError error) {
        return error instanceof s ? (s) error : new s(error);
    }
}
