/*
 * Request bound to /getPayNo.htm, passing the caller's callback and that path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class PayNoApi extends BaseRequest {

    public PayNoApi(ResponseCallback callback) {
        super(callback, "/getPayNo.htm");
    }
}
