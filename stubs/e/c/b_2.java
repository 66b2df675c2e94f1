// Shortened name of RxJava 2's Consumer (io.reactivex.functions.Consumer): a(value) = accept(value).
package e.c;

import io.reactivex.functions.Consumer;

public interface b_2<T> extends Consumer<T> {
    void a(T value);

    @Override
    default void accept(T value) {
        a(value);
    }
}
