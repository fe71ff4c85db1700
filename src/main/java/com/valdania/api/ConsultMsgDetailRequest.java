/*
 * Pairs the given response callback with the /getConsultMsgDetail.htm path on the
 * UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class ConsultMsgDetailRequest extends BaseRequest {
    public ConsultMsgDetailRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl, "/getConsultMsgDetail.htm");
    }
}
