package com.valdania.genuserclient.util;

import android.content.Context;

/**
 * Converts pixels to density-independent pixels of the given context's display.
 */
public class DensityUtil {
    private final float density;

    public DensityUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int px2dip(float px) {
        return (int) (px / density + 0.5f);
    }
}
