/*
 * Request for the /saveAppeal.htm path, whose response reaches the callback handed to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class SaveAppealApi extends BaseRequest {
    public SaveAppealApi(ResponseCallback callback) {
        super(callback, "/saveAppeal.htm");
    }
}
