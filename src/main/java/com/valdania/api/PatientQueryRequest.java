/*
 * Pairs the response callback with /queryPatientList.htm, the same path PatientListRequest uses.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class PatientQueryRequest extends BaseRequest {
    public PatientQueryRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryPatientList.htm");
    }
}
