/*
 * Request for the /queryDoctorSchemeCntNew.htm path, with its response delivered to the callback
 * given to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DoctorSchemeCountApi extends BaseRequest {
    public DoctorSchemeCountApi(ResponseCallback callback) {
        super(callback, "/queryDoctorSchemeCntNew.htm");
    }
}
