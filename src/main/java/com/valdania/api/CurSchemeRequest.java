/*
 * Pairs the response callback with /security/queryCurScheme.htm on the UrlConfig.baseUrl2 base
 * address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class CurSchemeRequest extends BaseRequest {
    public CurSchemeRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl2, "/security/queryCurScheme.htm");
    }
}
