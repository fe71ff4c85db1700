/*
 * Request bound to /bm/queryHospital.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

//医院查询
public class HospitalQueryApi extends BaseRequest {
    public HospitalQueryApi(ResponseCallback callback) {
        super(callback, "/bm/queryHospital.htm");
    }
}
