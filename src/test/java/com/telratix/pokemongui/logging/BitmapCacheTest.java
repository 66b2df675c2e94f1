/*
 * Checks the shared BitmapCache through Volley's ImageCache interface: a bitmap put under a URL
 * comes back as the same object, and a URL never put returns null.
 */
package com.telratix.pokemongui.logging;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    @Test
    public void returnsWhatVolleyPutInIt() {
        ImageLoader.ImageCache cache = BitmapCache.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap("http://img/1.jpg", bitmap);
        assertSame(bitmap, cache.getBitmap("http://img/1.jpg"));
        assertNull(cache.getBitmap("http://img/2.jpg"));
    }
}
