/*
 * Pairs the response callback with /report/saveReport.htm on the UrlConfig.reportUrl base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.valdania.api.UrlConfig;

public class SaveReportRequest extends BaseRequest {
    public SaveReportRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback,  UrlConfig.reportUrl, "/report/saveReport.htm");
    }
}
