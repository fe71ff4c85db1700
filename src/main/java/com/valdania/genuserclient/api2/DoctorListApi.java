/*
 * Request bound to /queryDoctorList.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DoctorListApi extends BaseRequest {
    public DoctorListApi(ResponseCallback callback) {
        super(callback, "/queryDoctorList.htm");
    }
}
