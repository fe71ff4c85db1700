/*
 * Uses the same "/sendMessage.htm" path as SendMessageRequest, but resolves it against the default
 * base URL instead of UrlConfig.baseUrl.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 发送消息
 * 
 */
public class SendMessageSimpleRequest extends BaseRequest {

	public SendMessageSimpleRequest(ResponseCallback callback) {
		super(callback, "/sendMessage.htm");
	}

}
