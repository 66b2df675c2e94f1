// Stand-in for play-services' OnCompleteListener (shortened name): a(task) = onComplete.
package com.google.android.gms.h;

public interface c_2<T> {
    void a(h<T> task);
}
