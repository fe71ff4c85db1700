/*
 * Request for the /checkUrl.htm path, reporting through the callback handed to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class CheckUrlApi extends BaseRequest {
    public CheckUrlApi(ResponseCallback callback) {
        super(callback, "/checkUrl.htm");
    }
}
