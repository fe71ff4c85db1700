/*
 * Pairs the given response callback with the /rent/addRent.htm path on the UrlConfig.baseUrl base
 * address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class AddRentRequest extends BaseRequest {
    public AddRentRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl, "/rent/addRent.htm");
    }
}
