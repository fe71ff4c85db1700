/*
 * Request for the /verifyCode.htm path, whose result goes to the callback handed to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class VerifyCodeApi extends BaseRequest {
    public VerifyCodeApi(ResponseCallback callback) {
        super(callback, "/verifyCode.htm");
    }
}
