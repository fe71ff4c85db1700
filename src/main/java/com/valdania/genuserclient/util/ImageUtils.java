package com.valdania.genuserclient.util;

import com.valdania.genuserclient.AppState;

public final class ImageUtils {

    /**
     * The directory downloaded images are cached in, set up by AppState.init.
     */
    public static String getImageDir() {
        return AppState.getImageCacheDir();
    }

    private ImageUtils() {
    }
}
