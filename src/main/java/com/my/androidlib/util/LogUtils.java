package com.my.androidlib.util;

/**
 * Another name for Logger.log.
 */
public final class LogUtils {

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
