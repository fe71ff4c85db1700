/*
 * Pairs the response callback with /queryHospitalInfo.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class HospitalInfoRequest extends BaseRequest {
    public HospitalInfoRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryHospitalInfo.htm");
    }
}
