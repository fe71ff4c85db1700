/*
 * Pairs the response callback with /setNewPwd.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class SetNewPwdRequest extends BaseRequest {
    public SetNewPwdRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/setNewPwd.htm");
    }
}
