/*
 * Targets "/rent/prepareForPay.htm" on UrlConfig.baseUrl, the same base that QueryComboRentRequest
 * uses for its "/rent" path.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class PrepareForPayRequest2 extends BaseRequest {

    public PrepareForPayRequest2(ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl, "/rent/prepareForPay.htm");
    }

}
