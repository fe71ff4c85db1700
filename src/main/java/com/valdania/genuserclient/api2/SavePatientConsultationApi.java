/*
 * Request bound to /savePatientConsultation.htm, passing the caller's callback and that path to
 * BaseRequest for dispatch.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class SavePatientConsultationApi extends BaseRequest {

    public SavePatientConsultationApi(ResponseCallback callback) {
        super(callback, "/savePatientConsultation.htm");
    }
}
