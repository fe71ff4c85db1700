/*
 * Background thread that deletes the least recently modified files in a directory when space runs
 * low or the files grow too large. The setters and configure throw once start has set the running
 * flag, so configuration must come first. Each pass of run lists the files, asks the overridable
 * shouldClean, and if it agrees deletes the oldest quarter, then sleeps for the interval in
 * one-second slices. A non-positive interval means a single pass, and interrupting the thread sets
 * stopRequested, which ends the sleep, the deletions and the loop.
 */
package com.my.androidlib.util;

import android.util.AndroidRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 自动清理缓存文件的线程，按照文件修改时间清理，清理指定目录下最旧的文件
 */
public class CacheCleaner extends Thread {

    private String path;
    private boolean recursive;
    private long intervalMillis;
    /**
     * Set only in the catch of an interrupted sleep; it is checked between deletions and between
     * sleep slices.
     */
    private volatile boolean stopRequested;
    private boolean running;

    /**
     * 这个方法必须在线程运行之前调用
     *
     * @param _path             指定目录
     * @param _recursive        是否递归清理子目录
     * @param _intervalInSecond 清理间隔，单位秒
     */
    public void configure(String _path, boolean _recursive, int _intervalInSecond) {
        if (isRunning())
            throw new AndroidRuntimeException("thread is running");
        setPath(_path);
        setRecursive(_recursive);
        setIntervalSeconds(_intervalInSecond);
    }


    /**
     * 这个方法必须在线程运行之前调用
     *
     * @param _path 指定清理路径
     */
    @SuppressWarnings("WeakerAccess")
    public void setPath(String _path) {
        if (isRunning())
            throw new AndroidRuntimeException("thread is running");
        path = _path;
    }

    /**
     * 这个方法必须在线程运行之前调用
     *
     * @param _recursive 是否递归清理
     */
    @SuppressWarnings("WeakerAccess")
    public void setRecursive(boolean _recursive) {
        if (isRunning())
            throw new AndroidRuntimeException("thread is running");
        recursive = _recursive;
    }

    /**
     * 这个方法必须在线程运行之前调用
     *
     * @param _interval 清理间隔 单位秒
     */
    @SuppressWarnings("WeakerAccess")
    public void setIntervalSeconds(int _interval) {
        if (isRunning())
            throw new AndroidRuntimeException("thread is running");
        intervalMillis = _interval * 1000;
    }

    /**
     * 线程是否运行中
     *
     * @return true: running false:not running
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isRunning() {
        return running;
    }

    /**
     * Guarding on running turns a second start call into a no-op instead of the
     * IllegalThreadStateException that Thread.start throws when a thread is started twice.
     */
    @Override
    public synchronized void start() {
        if (!running) {
            running = true;
            super.start();
        }
    }

    private boolean isPathValid() {
        return !StringUtils.isBlank(path);
    }

    /**
     * 根据条件搜索文件列表
     */
    private void collectFiles(String _root, List<File> _files) {
        // A root that is not a directory adds nothing, and so does a directory whose listFiles
        // returns null because it cannot be listed.
        File file = new File(_root);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null)
                return;
            // In recursive mode, files at every depth go into one flat list, so the oldest quarter
            // is chosen across the whole tree. Subdirectories themselves are never deleted.
            if (recursive) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        _files.add(listFiles[i]);
                    } else if (listFiles[i].isDirectory()) {
                        collectFiles(listFiles[i].getAbsolutePath(), _files);
                    }
                }
            } else {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        _files.add(listFiles[i]);
                    }
                }
            }
        }
    }

    private long totalSize(List<File> _list) {
        long result = 0;
        if (_list != null) {
            for (File file : _list) {
                result += file.length();
            }
        }
        return result;
    }

    /**
     * 满足此条件即清理，提供可重写的方法，满足自定义业务的需求
     *
     * @param _root 目标路径
     * @param _list 目标路径下的所有文件
     * @return true: should delete
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean shouldClean(String _root, List<File> _list) {
        File file = new File(_root);
        // Cleans when free space is at most 20% of the volume or the files total more than 512
        // MiB, and only when there are more than 10 files. For example, 12 files of 60 MiB (720
        // MiB) qualify, while 10 files never do, whatever their size.
        return ((double) file.getFreeSpace() / (double) file.getTotalSpace() <= 0.2 || totalSize(_list) > 512 * 1024 * 1024) && _list.size() > 10;
    }

    private void deleteOldest(List<File> _list) {
        if (_list == null)
            return;
        Object[] aList = _list.toArray();
        // Sorting by ascending modification time puts the oldest file at index 0. The count is
        // rounded down, so 12 files delete 3 and fewer than 4 files delete none.
        Arrays.sort(aList, new FileTimeComparator());
        int leastAmount = aList.length / 4;
        for (int i = 0; i < leastAmount; i++) {
            ((File) aList[i]).delete();
            if (stopRequested)
                break;
        }
    }

    @Override
    public void run() {
        if (!isPathValid())
            return;

        String rootPath;
        // Only one trailing separator is removed, so /sdcard/cache/ becomes /sdcard/cache.
        if (path.endsWith(File.separator)) {
            rootPath = path.substring(0, path.length() - 1);
        } else {
            rootPath = path;
        }

        do {
            List<File> files = new ArrayList<>();
            collectFiles(rootPath, files);
            if (shouldClean(rootPath, files)) {
                deleteOldest(files);
            }
            if (intervalMillis <= 0)
                break;
            // Sleeping in one-second slices lets a stop take effect within about a second; an
            // interval of 5000 ms gives five slices.
            int sleepTime = 0;
            while (sleepTime < intervalMillis) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    stopRequested = true;
                }
                sleepTime += 1000;
                if (stopRequested)
                    break;
            }
        } while (!stopRequested);
    }

    private static class FileTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            File file1 = (File) o1;
            File file2 = (File) o2;
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            }
            return 1;
        }

    }
}
