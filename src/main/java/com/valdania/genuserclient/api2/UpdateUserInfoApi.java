/*
 * Request for the /updateUserInfo.htm path, whose response reaches the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class UpdateUserInfoApi extends BaseRequest {
    public UpdateUserInfoApi(ResponseCallback callback) {
        super(callback, "/updateUserInfo.htm");
    }
}
