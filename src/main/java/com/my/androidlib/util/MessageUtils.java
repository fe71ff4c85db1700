package com.my.androidlib.util;

import android.content.Context;

/**
 * Another name for ToastUtil.show with a text.
 */
public final class MessageUtils {

    public static void show(Context context, String message) {
        ToastUtil.show(context, message);
    }
}
