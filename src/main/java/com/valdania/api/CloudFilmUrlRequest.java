/*
 * Pairs the response callback with /queryCloudFilmUrlByReport.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class CloudFilmUrlRequest extends BaseRequest {
    public CloudFilmUrlRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/queryCloudFilmUrlByReport.htm");
    }
}
