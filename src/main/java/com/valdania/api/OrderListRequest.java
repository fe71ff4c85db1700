/*
 * Pairs the callback with /security/getOrderList.htm on UrlConfig.baseUrl2, the same target as
 * SecurityOrderListRequest.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class OrderListRequest extends BaseRequest {
    public OrderListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2, "/security/getOrderList.htm");
    }
}
