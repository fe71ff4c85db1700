/*
 * Request for the /closePatientConsultationState.htm path, with its result delivered to the
 * callback given to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class CloseConsultationStateApi extends BaseRequest {

    public CloseConsultationStateApi(ResponseCallback callback) {
        super(callback, "/closePatientConsultationState.htm");
    }
}
