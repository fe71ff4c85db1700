/*
 * Static file helpers: deriving a file name from a URL, creating directories, deleting, renaming
 * and validating files, and choosing a cache location. They return booleans or strings instead of
 * throwing, and isFileValid may delete an empty file as a side effect.
 */
package com.my.androidlib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtils {
    
    /**
     * 根据URL返回文件名
     */
    public static String urlToFileName(String url) {
        String result = null;
        if (url != null) {
            if (url.toUpperCase().startsWith("HTTP://")) {
                url = url.substring(7);
            } else if (url.toUpperCase().startsWith("HTTPS://")) {
                url = url.substring(8);
            }
            int posOfSp = url.indexOf("/");
        
            if (posOfSp >= 0) {
                result = url.substring(posOfSp + 1).trim().replace('/', '_');
            }
        }
        return result;
    }
    
    /**
     * 创建目录 md
     */
    public static boolean createDirectory(String path) {
        if (path == null)
            return false;
        File f = new File(path);
        return f.exists() || f.mkdirs();
    }
    
    /**
     * 删除文件
     *
     * @param path 文件完整路径
     * @return true 删除成功, false 删除失败
     */
    public static boolean deleteFile(String path) {
        // A blank path counts as a failure, while a path that does not exist counts as deleted.
        if (StringUtils.checkEmpty(path, 2)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
    
    /**
     * 文件重命名
     *
     * @param source 要改名的文件全路径
     * @param target 改名后的文件全路径
     * @return true 重命名成功
     */
    public static boolean renameFile(String source, String target) {
        File file = new File(source);
        return file.renameTo(new File(target));
    }


    /**
     * 是否为有效存在的非空文件
     *
     * @param checkZeroSize 是否检查零大小文件是否应该视为无效（因为下载时会出现文件已创建而内容为空的情况）
     */
    public static boolean isFileValid(String _path, boolean checkZeroSize) {
        File file = new File(_path);
        if (file.exists()) {
            // A zero-length file is deleted before false is returned, so a download that was
            // created but never filled is removed as it is rejected.
            if (checkZeroSize && file.length() <= 0) {
                file.delete();
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isNonEmptyFile(String _path) {
        return isFileValid(_path, true);
    }

    /**
     * 获得缓存路径如果sdcard可用 则返回sdcard路径如果sdcard不可用 则返回应用缓存目录路径
     */
    public static String getCacheFilePath(Context _context, String _cacheDataDirectory, String _fileName) {
        // Uses external storage under _cacheDataDirectory when it is mounted, and the app cache
        // directory otherwise. The whole combined path is then ensured as a directory, with the
        // app's external files directory as a fallback. An empty string means both attempts
        // failed.
        String savePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory() + "/" + _cacheDataDirectory + "/" + _fileName;
        } else {
            savePath = _context.getCacheDir().getPath() + "/" + _fileName;
        }
        if (!createDirectory(savePath)) {
            savePath = _context.getExternalFilesDir(null).getPath() + "/" + _fileName;
            if (!createDirectory(savePath)) {
                return "";
            }
        }
        return savePath;
    }
}
