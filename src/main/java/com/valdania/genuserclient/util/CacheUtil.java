package com.valdania.genuserclient.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's data directory on external storage.
 */
public final class CacheUtil {

    /**
     * The total size of the files under the directory, as text such as "0B", "12.5KB" or "3.2MB".
     */
    public static String getCacheSize(String dir) {
        return formatSize(sizeOf(new File(dir)));
    }

    /**
     * Deletes everything under the directory and keeps the directory itself.
     */
    public static void clearCache(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearCache(child);
            }
            child.delete();
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private CacheUtil() {
    }
}
