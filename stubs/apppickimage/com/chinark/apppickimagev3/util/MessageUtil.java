// Replacement (not the real library) for the image picker library, com.chinark.apppickimagev3.
package com.chinark.apppickimagev3.util;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Replacement for the image picker library's message helper: show, showMessage and showToast put
 * a string resource up as a short toast; encode makes a value safe to place in the app's
 * '#'-separated content strings (UTF-8 URL encoding, so '#' becomes %23; digits and letters stay
 * as they are).
 */
public class MessageUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
