/*
 * Targets the path "/security/risDetail.htm" on UrlConfig.secureBaseUrl and inherits all other
 * request setup.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询详情
 */
public class RiskDetailRequest extends BaseRequest {

	public RiskDetailRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/risDetail.htm");
	}

}
