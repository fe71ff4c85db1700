/*
 * Pairs the response callback with /querySubAppUrl.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class SubAppUrlRequest extends BaseRequest {
    public SubAppUrlRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/querySubAppUrl.htm");
    }
}
