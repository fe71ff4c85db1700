// Stand-in (not the real SDK) for the Umeng push SDK, com.umeng.message: a push service.
package com.umeng.message.common;

import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's logger (push service: not rebuilt): writes to the Android log.
 */
public class UmLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
