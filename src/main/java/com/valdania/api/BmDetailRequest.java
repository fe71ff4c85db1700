/*
 * Pairs the response callback with /bm/queryDetail.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class BmDetailRequest extends BaseRequest {
    public BmDetailRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/bm/queryDetail.htm");
    }
}
