package com.my.androidlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp and sp to pixel conversions with the context's display metrics.
 */
public final class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A pixel size given for a 160 dpi screen, scaled to the system display density.
     */
    public static int convertSize(int size) {
        return (int) (size * Resources.getSystem().getDisplayMetrics().density);
    }
}
