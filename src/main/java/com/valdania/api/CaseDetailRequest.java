/*
 * Routes the request to "/security/caseDetail.htm" on UrlConfig.secureBaseUrl and keeps
 * BaseRequest's 60 * 1000 timeouts.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询会诊数据详情
 */
public class CaseDetailRequest extends BaseRequest {

	public CaseDetailRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/caseDetail.htm");
	}

}
