/*
 * Builds the bindGravidaInfo request: it targets "/bindGravidaInfo.htm" on UrlConfig.baseUrl
 * rather than on the default base URL.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 绑定孕妇卡信息
 */
public class BindGravidaInfoRequest extends BaseRequest {

    public BindGravidaInfoRequest(ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl, "/bindGravidaInfo.htm");
    }

}
