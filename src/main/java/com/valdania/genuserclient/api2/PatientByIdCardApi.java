/*
 * Request bound to /getPatientByIdCard.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class PatientByIdCardApi extends BaseRequest {
    public PatientByIdCardApi(ResponseCallback callback) {
        super(callback, "/getPatientByIdCard.htm");
    }
}
