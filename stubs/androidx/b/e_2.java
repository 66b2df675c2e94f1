// Shortened name of androidx.collection.LruCache: a(key) = get, a(key, value) = put, b(key, value) = sizeOf.
// Extends the real class.
package androidx.b;

import androidx.collection.LruCache;

public class e_2<K, V> extends LruCache<K, V> {
    public e_2(int maxSize) {
        super(maxSize);
    }

    protected int b(K key, V value) {
        return 1;
    }

    @Override
    protected int sizeOf(K key, V value) {
        return b(key, value);
    }

    @SuppressWarnings("unchecked")
    public V a(Object key) {
        return get((K) key);
    }

    @SuppressWarnings("unchecked")
    public V a(Object key, Object value) {
        return put((K) key, (V) value);
    }
}
