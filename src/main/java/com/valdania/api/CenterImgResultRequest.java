/*
 * Pairs the response callback with /queryImgFromCenterResult.htm, the same path
 * CenterImgResultListRequest uses.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CenterImgResultRequest extends BaseRequest {
    public CenterImgResultRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryImgFromCenterResult.htm");
    }
}
