/*
 * Targets "/sendMessage.htm" on UrlConfig.baseUrl; SendMessageSimpleRequest calls the same path
 * through the default base URL.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 发送消息
 * 
 */
public class SendMessageRequest extends BaseRequest {

	public SendMessageRequest(ResponseCallback callback) {
		super(callback, UrlConfig.baseUrl, "/sendMessage.htm");
	}

}
