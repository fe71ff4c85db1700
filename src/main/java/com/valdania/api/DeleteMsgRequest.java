/*
 * Passes only the path "/deleteMsg.htm", so the URL is built on the default base URL.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 删除消息
 * 
 */
public class DeleteMsgRequest extends BaseRequest {

	public DeleteMsgRequest(ResponseCallback callback) {
		super(callback, "/deleteMsg.htm");
	}

}
