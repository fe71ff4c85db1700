/*
 * Pairs the response callback with /queryMsgs.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class MsgsRequest extends BaseRequest {
    public MsgsRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryMsgs.htm");
    }
}
