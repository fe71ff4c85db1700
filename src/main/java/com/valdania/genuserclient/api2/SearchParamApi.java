/*
 * Request bound to /bm/querySearchParam.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class SearchParamApi extends BaseRequest {
    public SearchParamApi(ResponseCallback callback) {
        super(callback, "/bm/querySearchParam.htm");
    }
}
