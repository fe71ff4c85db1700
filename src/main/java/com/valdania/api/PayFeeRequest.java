/*
 * Pairs the response callback with /getPayFee.htm on the UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class PayFeeRequest extends BaseRequest {
    public PayFeeRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl, "/getPayFee.htm");
    }
}
