// Shortened name of Volley's Response (com.android.volley.Response) for its two listener types,
// as the decompiled code implements them. Hands on to the real Volley library.
package com.android.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class n {
    /** Response.Listener: a(response) = onResponse(response) */
    public interface b_2<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener: a(error) = onErrorResponse(error) */
    public interface a_2 extends Response.ErrorListener {
        void a(s error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(s.of(error));
        }
    }
}
