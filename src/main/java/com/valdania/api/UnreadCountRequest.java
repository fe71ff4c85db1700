/*
 * Pairs the response callback with /queryNoReadCnt.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class UnreadCountRequest extends BaseRequest {
    public UnreadCountRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryNoReadCnt.htm");
    }
}
