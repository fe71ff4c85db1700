/*
 * Request object for the /queryAttentionDocList.htm path, whose results go to the callback passed
 * to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class AttentionDocListApi extends BaseRequest {

    public AttentionDocListApi(ResponseCallback callback) {
        super(callback, "/queryAttentionDocList.htm");
    }
}
