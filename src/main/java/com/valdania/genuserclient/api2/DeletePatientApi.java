/*
 * Request bound to /deletePatient.htm, passing the caller's callback and that path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class DeletePatientApi extends BaseRequest {
    public DeletePatientApi(ResponseCallback callback) {
        super(callback, "/deletePatient.htm");
    }
}
