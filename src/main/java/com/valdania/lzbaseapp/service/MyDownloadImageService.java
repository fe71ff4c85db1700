/*
 * Fixes the number of worker threads used by the inherited image download service at three.
 */
package com.valdania.lzbaseapp.service;

import com.my.androidlib.services.DownloadImageService;

/**
 * 定义下载图像服务
 */
public class MyDownloadImageService extends DownloadImageService {

    @Override
    protected int getThreadCount() {
        return 3;
    }
}
