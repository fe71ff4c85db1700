/*
 * Requests "/searchReport.htm" on the default base URL and passes only a path.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 搜索报告
 * 
 */
public class SearchReportRequest extends BaseRequest {

	public SearchReportRequest(ResponseCallback callback) {
		super(callback, "/searchReport.htm");
	}

}
