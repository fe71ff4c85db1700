/*
 * Request bound to /versionManager.htm, passing the caller's callback and that path to
 * BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class VersionCheckApi extends BaseRequest {

    public VersionCheckApi(ResponseCallback callback) {
        super(callback, "/versionManager.htm");
    }
}
