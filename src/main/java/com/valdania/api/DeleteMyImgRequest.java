/*
 * Calls "/deleteMyImg.htm" on the default base URL, or the bare path if none is set.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 删除申请
 * 
 */
public class DeleteMyImgRequest extends BaseRequest {
    public DeleteMyImgRequest(ResponseCallback callback) {
        super(callback, "/deleteMyImg.htm");
    }
}
