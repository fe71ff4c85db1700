/*
 * Request for the /queryRateList.htm path, reporting through the callback handed to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class RateListApi extends BaseRequest {
    public RateListApi(ResponseCallback callback) {
        super(callback, "/queryRateList.htm");
    }
}
