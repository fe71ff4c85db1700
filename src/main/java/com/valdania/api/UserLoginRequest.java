/*
 * Pairs the response callback with /user/login.htm on the UrlConfig.loginUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class UserLoginRequest extends BaseRequest {
    public UserLoginRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.loginUrl, "/user/login.htm");
    }
}
