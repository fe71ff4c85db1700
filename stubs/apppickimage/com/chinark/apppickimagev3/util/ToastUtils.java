// Replacement (not the real library) for the image picker library, com.chinark.apppickimagev3.
package com.chinark.apppickimagev3.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for the image picker library's toast helper: shows a string resource as a short
 * toast.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
