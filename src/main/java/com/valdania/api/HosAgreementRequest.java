/*
 * Pairs the response callback with /getHosAgreement.htm on the UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class HosAgreementRequest extends BaseRequest {
    public HosAgreementRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl, "/getHosAgreement.htm");
    }
}
