// Shortened name of Volley's ImageLoader (com.android.volley.toolbox.ImageLoader) for its ImageCache type:
// a(url) = getBitmap(url), a(url, bitmap) = putBitmap(url, bitmap).
package com.android.a.a;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class h {
    public interface b_2 extends ImageLoader.ImageCache {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);

        @Override
        default Bitmap getBitmap(String url) {
            return a(url);
        }

        @Override
        default void putBitmap(String url, Bitmap bitmap) {
            a(url, bitmap);
        }
    }
}
