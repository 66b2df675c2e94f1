// Shortened name of Picasso's Callback: a() = onSuccess, b() = onError.
package com.f.a;

import com.squareup.picasso.Callback;

public interface e_2 extends Callback {
    void a();

    void b();

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError() {
        b();
    }
}
