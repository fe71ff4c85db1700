/*
 * Request for the /savePatient.htm path, whose result goes to the callback handed to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class SavePatientApi extends BaseRequest {

    public SavePatientApi(ResponseCallback callback) {
        super(callback, "/savePatient.htm");
    }
}
