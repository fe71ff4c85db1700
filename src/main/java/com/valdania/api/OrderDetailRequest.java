/*
 * Pairs the given response callback with the /security/getOrderDetail.htm path on the
 * UrlConfig.baseUrl2 base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class OrderDetailRequest extends BaseRequest {
    public OrderDetailRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2, "/security/getOrderDetail.htm");
    }
}
