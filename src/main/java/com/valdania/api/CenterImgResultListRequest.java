/*
 * Pairs the response callback with /queryImgFromCenterResult.htm, the same path
 * CenterImgResultRequest uses.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CenterImgResultListRequest extends BaseRequest {
    public CenterImgResultListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryImgFromCenterResult.htm");
    }
}
