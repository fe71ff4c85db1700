/*
 * Points at "/security/confirmNoPayOrder.htm" on UrlConfig.secureBaseUrl; the response goes to
 * whatever callback the caller passes.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 验证支付状态
 * 
 */
public class ConfirmNoPayOrderRequest extends BaseRequest {

	public ConfirmNoPayOrderRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/confirmNoPayOrder.htm");
	}

}
