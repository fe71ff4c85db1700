/*
 * Request for the /queryHospitalInfo.htm path, whose response reaches the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class HospitalInfoApi extends BaseRequest {

    public HospitalInfoApi(ResponseCallback callback) {
        super(callback, "/queryHospitalInfo.htm");
    }
}
