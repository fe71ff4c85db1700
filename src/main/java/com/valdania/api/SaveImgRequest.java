/*
 * Sends to "/saveImg.htm" on the default base URL and passes only a path.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 保存影像
 */
public class SaveImgRequest extends BaseRequest {

	public SaveImgRequest(ResponseCallback callback) {
		super(callback, "/saveImg.htm");
	}

}
