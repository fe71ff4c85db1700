/*
 * Pairs the response callback with /queryDoctorList.htm on the UrlConfig.baseUrl2 base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class DoctorListRequest extends BaseRequest {
    public DoctorListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2, "/queryDoctorList.htm");
    }
}
