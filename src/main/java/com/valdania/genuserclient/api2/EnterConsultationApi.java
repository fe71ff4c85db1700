/*
 * Request bound to /enterPatientConsultation.htm, passing the caller's callback and that path to
 * BaseRequest for dispatch.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class EnterConsultationApi extends BaseRequest {

    public EnterConsultationApi(ResponseCallback callback) {
        super(callback, "/enterPatientConsultation.htm");
    }
}
