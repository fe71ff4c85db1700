/*
 * Calls "/getImage.htm" on the default base URL with the inherited timeouts.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 获取影像
 * 
 */
public class GetImageRequest extends BaseRequest {

	public GetImageRequest(ResponseCallback callback) {
		super(callback, "/getImage.htm");
	}

}
