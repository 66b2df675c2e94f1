/*
 * Loads the native library myLib when the class is initialized; getString is implemented in that
 * library.
 */
package com.telratix.pokemongui.Control;

public class MyStore {
    static {
        System.loadLibrary("myLib");
    }

    public native String getString(String input);
}
