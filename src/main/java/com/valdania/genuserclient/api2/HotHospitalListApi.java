/*
 * Request bound to /queryHotHospital.htm, passing the caller's callback and that path to
 * BaseRequest for its response.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

// 热门医院
public class HotHospitalListApi extends BaseRequest {

    public HotHospitalListApi(ResponseCallback callback) {
        super(callback, "/queryHotHospital.htm");
    }
}
