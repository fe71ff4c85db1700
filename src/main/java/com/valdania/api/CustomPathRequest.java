/*
 * Lets a caller choose the path for each request, pairing it with the callback and the static
 * serverUrl base.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CustomPathRequest extends BaseRequest {
    // 从未赋值，传入的基础地址为 null
    private static String serverUrl;
    public CustomPathRequest(BaseRequestTask.ResponseCallback callback, String path) {
        super(callback, serverUrl, path);
    }
}
