/*
 * Pairs the response callback with /queryPatientList.htm, the same path PatientQueryRequest uses.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class PatientListRequest extends BaseRequest {
    public PatientListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryPatientList.htm");
    }
}
