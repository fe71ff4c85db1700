/*
 * Pairs the given response callback with the /searchDocAndDept.htm path on the UrlConfig.baseUrl2
 * base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class DocAndDeptSearchRequest extends BaseRequest {
    public DocAndDeptSearchRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2,  "/searchDocAndDept.htm");
    }
}
