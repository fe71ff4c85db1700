/*
 * Request for the /outPatientConsultationState.htm path, with its result delivered to the callback
 * given to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class OutConsultationStateApi extends BaseRequest {

    public OutConsultationStateApi(ResponseCallback callback) {
        super(callback, "/outPatientConsultationState.htm");
    }
}
