/*
 * Request for the /bm/queryTypeByHos.htm path, whose result goes to the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class TypeByHospitalApi extends BaseRequest {
    public TypeByHospitalApi(ResponseCallback callback) {
        super(callback, "/bm/queryTypeByHos.htm");
    }
}
