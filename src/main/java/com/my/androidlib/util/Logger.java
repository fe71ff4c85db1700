/*
 * Writes messages to logcat at verbose, debug, info or error level. Every method first checks the
 * shared static flag enabled, so changing it affects all later calls.
 */
package com.my.androidlib.util;

import android.util.Log;

/**
 * The library's logcat logger; nothing is written while enabled is false.
 */
public final class Logger {

    public static boolean enabled = true;

    public static void log(String tag, Object message) {
        if (enabled) {
            // String.valueOf turns any message into text, and a null message logs as "null"
            // instead of throwing.
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, Object message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, Object message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, Object message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
