/*
 * Request for the /getDeptByParent.htm path, whose response reaches the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DeptByParentApi extends BaseRequest {
    public DeptByParentApi(ResponseCallback callback) {
        super(callback, "/getDeptByParent.htm");
    }
}
