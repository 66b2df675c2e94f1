// Stand-in for play-services' Task (shortened name): a finished task. a(activity, listener) =
// addOnCompleteListener, b() = isSuccessful, e() = getException.
package com.google.android.gms.h;

import android.app.Activity;

public class h<T> {
    private final T result;
    private final Exception exception;

    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public h<T> a(Activity activity, c_2<T> listener) {
        listener.a(this);
        return this;
    }

    public boolean b() {
        return exception == null;
    }

    public Exception e() {
        return exception;
    }
}
