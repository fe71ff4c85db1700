/*
 * Sends to "/updateMsg.htm" on the default base URL and passes only a path.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 更新消息状态
 * 
 */
public class UpdateMsgRequest extends BaseRequest {

	public UpdateMsgRequest(ResponseCallback callback) {
		super(callback, "/updateMsg.htm");
	}

}
