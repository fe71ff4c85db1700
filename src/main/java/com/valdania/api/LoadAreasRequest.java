/*
 * Pairs the response callback with /loadAreas.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class LoadAreasRequest extends BaseRequest {
    public LoadAreasRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/loadAreas.htm");
    }
}
