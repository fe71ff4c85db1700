/*
 * Pairs the response callback with /querySearch.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class SearchRequest extends BaseRequest {
    public SearchRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/querySearch.htm");
    }
}
