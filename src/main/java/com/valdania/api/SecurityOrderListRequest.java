/*
 * Pairs the given response callback with /security/getOrderList.htm on UrlConfig.baseUrl2, the
 * same target as OrderListRequest.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class SecurityOrderListRequest extends BaseRequest {
    public SecurityOrderListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2, "/security/getOrderList.htm");
    }
}
