/*
 * Pairs the response callback with /queryHospitalList.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class HospitalListRequest extends BaseRequest {
    public HospitalListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryHospitalList.htm");
    }
}
