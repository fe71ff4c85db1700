/*
 * Request for the /bm/queryPrices.htm path, whose result goes to the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

//获取金额
public class PriceQueryApi extends BaseRequest {

    public PriceQueryApi(ResponseCallback callback) {
        super(callback, "/bm/queryPrices.htm");
    }
}
