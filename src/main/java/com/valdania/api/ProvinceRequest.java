/*
 * Pairs the response callback with /getProvice.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class ProvinceRequest extends BaseRequest {
    public ProvinceRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/getProvice.htm");
    }
}
