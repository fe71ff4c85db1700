/*
 * Pairs the response callback with /getBigDept.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class BigDeptRequest extends BaseRequest {
    public BigDeptRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/getBigDept.htm");
    }
}
