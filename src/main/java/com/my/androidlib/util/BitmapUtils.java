package com.my.androidlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bitmap decoding scaled to a wanted size, and view backgrounds.
 */
public final class BitmapUtils {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps the bitmap at least
     * width x height; a size below 1 decodes at full size. Returns null when the file is no image.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void setBackground(Drawable drawable, View view) {
        view.setBackground(drawable);
    }
}
