/*
 * Request bound to /getNameLetters.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class NameLettersApi extends BaseRequest {
    public NameLettersApi(ResponseCallback callback) {
        super(callback, "/getNameLetters.htm");
    }
}
