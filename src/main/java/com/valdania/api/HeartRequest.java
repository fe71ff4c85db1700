/*
 * Pairs the response callback with /heart.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class HeartRequest extends BaseRequest {
    public HeartRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  "/heart.htm");
    }
}
