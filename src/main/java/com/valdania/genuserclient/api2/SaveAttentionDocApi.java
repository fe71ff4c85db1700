/*
 * Request bound to /saveAttentionDoc.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class SaveAttentionDocApi extends BaseRequest {
    public SaveAttentionDocApi(ResponseCallback callback) {
        super(callback, "/saveAttentionDoc.htm");
    }
}
