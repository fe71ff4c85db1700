/*
 * Pairs the response callback with /querySpecialImg.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class SpecialImgRequest extends BaseRequest {
    public SpecialImgRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/querySpecialImg.htm");
    }
}
