/*
 * Passes the callback and "/redImageList.htm" to the CustomPathRequest constructor rather than
 * directly to BaseRequest.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 红图列表
 */
public class RedImageListRequest extends CustomPathRequest {

    public RedImageListRequest(ResponseCallback callback) {
        super(callback, "/redImageList.htm");
    }

}
