/*
 * Pairs the response callback with /getInitInfo.htm on the UrlConfig.baseUrl2 base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class InitInfoRequest extends BaseRequest {
    public InitInfoRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl2, "/getInitInfo.htm");
    }
}
