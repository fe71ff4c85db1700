/*
 * Pairs the response callback with /logIn.htm, passing no base address, and overrides both
 * inherited connect and read timeouts to return 10000.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class LoginRequest extends BaseRequest {
    public LoginRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/logIn.htm");
    }

    @Override
    protected int getConnectTimeout() {
        return 10000;
    }

    @Override
    protected int getReadTimeout() {
        return 10000;
    }
}
