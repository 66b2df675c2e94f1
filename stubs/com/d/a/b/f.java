// Shortened name of AndroidAsync's FutureCallback (com.koushikdutta.async.future.FutureCallback):
// a(error, result) = onCompleted(error, result).
package com.d.a.b;

import com.koushikdutta.async.future.FutureCallback;

public interface f<T> extends FutureCallback<T> {
    void a(Exception e, T result);

    @Override
    default void onCompleted(Exception e, T result) {
        a(e, result);
    }
}
