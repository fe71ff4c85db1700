/*
 * Pairs the response callback with /queryCloudFilmAuthByHos.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CloudFilmAuthRequest extends BaseRequest {
    public CloudFilmAuthRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryCloudFilmAuthByHos.htm");
    }
}
