package com.telratix.pokemongui.logging;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String,Bitmap> implements ImageLoader.ImageCache {

    private static BitmapCache instance;

    public static BitmapCache getInstance(){
        if (instance == null){
            // Created lazily on first use and then reused for the life of the process.
            instance = new BitmapCache(getDefaultCacheSize());
        }
        return instance;
    }
    public static int getDefaultCacheSize(){
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an int in its constructor.
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        return maxMemory / 8;
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;

    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        put(key, value);

    }

}
