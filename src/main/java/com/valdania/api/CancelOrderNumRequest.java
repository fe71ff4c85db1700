/*
 * Targets "/security/cancelOrderNum.htm" on UrlConfig.secureBaseUrl, which takes precedence over
 * the default base URL whenever it is non-blank.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 取消订单
 * 
 */
public class CancelOrderNumRequest extends BaseRequest {

	public CancelOrderNumRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/cancelOrderNum.htm");
	}

}
