/*
 * Pairs the response callback with /prepareForPay.htm on the UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class PrepareForPayRequest extends BaseRequest {
    public PrepareForPayRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl, "/prepareForPay.htm");
    }
}
