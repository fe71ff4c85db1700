/*
 * Request for /security/querySchemeNumResource.htm that passes UrlConfig.SECURITY_BASE_URL as its
 * base address, unlike the path-only constructor form.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.UrlConfig;
import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

//获取号源编号接口
public class SchemeNumResourceApi extends BaseRequest {
    public SchemeNumResourceApi(ResponseCallback callback) {
        super(callback, UrlConfig.SECURITY_BASE_URL, "/security/querySchemeNumResource.htm");
    }
}
