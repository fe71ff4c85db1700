/*
 * Pairs the response callback with /rent/queryHosRent.htm on the UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class HosRentRequest extends BaseRequest {
    public HosRentRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl, "/rent/queryHosRent.htm");
    }
}
