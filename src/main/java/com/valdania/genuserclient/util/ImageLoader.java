package com.valdania.genuserclient.util;

import android.graphics.Bitmap;

import com.my.androidlib.util.BitmapUtils;

/**
 * Loads local image files scaled down to about the size they are shown at.
 */
public final class ImageLoader {

    /**
     * A thumbnail of the file no smaller than width x height, or null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        return BitmapUtils.decodeSampledBitmap(path, width, height);
    }

    private ImageLoader() {
    }
}
