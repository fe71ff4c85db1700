/*
 * Request for the /queryHotDocList.htm path, whose result goes to the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class HotDocListApi extends BaseRequest {

    public HotDocListApi(ResponseCallback callback) {
        super(callback, "/queryHotDocList.htm");
    }
}
