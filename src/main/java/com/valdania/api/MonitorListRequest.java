/*
 * Pairs the response callback with /getMonitorList.htm on the UrlConfig.baseUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class MonitorListRequest extends BaseRequest {
    public MonitorListRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.baseUrl, "/getMonitorList.htm");
    }
}
