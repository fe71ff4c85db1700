/*
 * Request bound to /queryRateByOrder.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class RateByOrderApi extends BaseRequest {

    public RateByOrderApi(ResponseCallback callback) {
        super(callback, "/queryRateByOrder.htm");
    }
}
