/*
 * Pairs the response callback with /queryUserInfo.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class UserInfoRequest extends BaseRequest {
    public UserInfoRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryUserInfo.htm");
    }
}
