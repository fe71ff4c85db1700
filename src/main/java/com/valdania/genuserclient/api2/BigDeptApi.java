/*
 * Request bound to the /getBigDept.htm path, which reports back through the callback given to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class BigDeptApi extends BaseRequest {
    public BigDeptApi(ResponseCallback callback) {
        super(callback, "/getBigDept.htm");
    }
}
