/*
 * Requests "/queryImgReport.htm" with BaseRequest's default base URL and its 60 * 1000 timeouts.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 远程查询报告
 * 
 */
public class QueryImgReportRequest extends BaseRequest {

	public QueryImgReportRequest(ResponseCallback callback) {
		super(callback, "/queryImgReport.htm");
	}

}
