/*
 * Request bound to /userRegister.htm, passing the caller's callback and that path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class UserRegisterApi extends BaseRequest {
    public UserRegisterApi(ResponseCallback callback) {
        super(callback, "/userRegister.htm");
    }
}
