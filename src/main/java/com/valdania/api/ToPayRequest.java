/*
 * Requests "/security/toPay.htm" on UrlConfig.secureBaseUrl and inherits the key store choice and
 * timeouts.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 跳转到支付
 * 
 */
public class ToPayRequest extends BaseRequest {

	public ToPayRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/toPay.htm");
	}

}
