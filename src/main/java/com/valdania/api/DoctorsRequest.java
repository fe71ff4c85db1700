/*
 * Pairs the response callback with /getDoctors.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class DoctorsRequest extends BaseRequest {
    public DoctorsRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  "/getDoctors.htm");
    }
}
