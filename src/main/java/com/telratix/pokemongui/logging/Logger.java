/*
 * Wraps android.util.Log behind level-named methods that all pass through one isLoggable check.
 * Because isLoggable returns false, every call returns before reaching Log.
 */
package com.telratix.pokemongui.logging;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg) {
        log(4, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(1, tag, msg);
    }

    // levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    private static void log(int level, String tag, String msg) {
        // Runs before the switch, so the filter covers every level; a level outside 0 to 4 would
        // print nothing anyway.
        if(!isLoggable(level)) return;
        switch (level){
            case 0:
                Log.v(tag, msg);
                break;
            case 1:
                Log.d(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                break;
            case 3:
                Log.w(tag, msg);
                break;
            case 4:
                Log.e(tag, msg);
                break;
        }
    }

    // logging is switched off for every level
    public static boolean isLoggable(int level) {
        return false;
    }
}
