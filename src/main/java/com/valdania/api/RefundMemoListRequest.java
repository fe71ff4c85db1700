/*
 * Requests "/security/refundMemoList.htm" on UrlConfig.secureBaseUrl; the returned data goes to
 * the caller's callback.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 退款明细
 * 
 */
public class RefundMemoListRequest extends BaseRequest {

	public RefundMemoListRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/refundMemoList.htm");
	}

}
