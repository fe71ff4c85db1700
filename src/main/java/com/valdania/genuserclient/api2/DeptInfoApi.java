/*
 * Request bound to /queryDeptInfo.htm, passing the caller's callback and that path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DeptInfoApi extends BaseRequest {

    public DeptInfoApi(ResponseCallback callback) {
        super(callback, "/queryDeptInfo.htm");
    }
}
