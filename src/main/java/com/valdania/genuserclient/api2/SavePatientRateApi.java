/*
 * Request for the /savePatientRate.htm path, whose response reaches the callback handed to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

//保存评论
public class SavePatientRateApi extends BaseRequest {
    public SavePatientRateApi(ResponseCallback callback) {
        super(callback, "/savePatientRate.htm");
    }
}
