/*
 * Request for the /queryDoctorInfo.htm path, whose result goes to the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DoctorInfoApi extends BaseRequest {

    public DoctorInfoApi(ResponseCallback callback) {
        super(callback, "/queryDoctorInfo.htm");
    }
}
