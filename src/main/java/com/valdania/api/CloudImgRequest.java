/*
 * Pairs the response callback with /queryImgFromCloud.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CloudImgRequest extends BaseRequest {
    public CloudImgRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryImgFromCloud.htm");
    }
}
