/*
 * Request for /security/lockNum.htm, sent against UrlConfig.SECURITY_BASE_URL through the
 * three-argument BaseRequest constructor.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.UrlConfig;
import com.valdania.api.BaseRequest;
import com.my.androidlib.http.request.SimpleHttpRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class LockNumApi extends BaseRequest {
    public LockNumApi(ResponseCallback callback) {
        super(callback, UrlConfig.SECURITY_BASE_URL, "/security/lockNum.htm");
    }

    @Override
    protected SimpleHttpRequest loadCachedResult() {
        // Takes the request the base class builds and raises both connect and read timeouts to
        // 60000 before returning it; without this override, the base settings apply.
        SimpleHttpRequest simpleHttpRequest = super.loadCachedResult();
        simpleHttpRequest.setConnectTimeout(60000);
        simpleHttpRequest.setReadTimeout(60000);
        return simpleHttpRequest;
    }
}
