/*
 * Request for the /payBackAndCloseOrder.htm path, with longer timeouts than the base class
 * applies.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.request.SimpleHttpRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class PayBackApi extends BaseRequest {
    public PayBackApi(ResponseCallback callback) {
        super(callback, "/payBackAndCloseOrder.htm");
    }

    @Override
    protected SimpleHttpRequest loadCachedResult() {
        // Reuses the request object the base class builds and sets its connect and read timeouts
        // to 60000 each before returning it.
        SimpleHttpRequest simpleHttpRequest = super.loadCachedResult();
        simpleHttpRequest.setConnectTimeout(60000);
        simpleHttpRequest.setReadTimeout(60000);
        return simpleHttpRequest;
    }
}
