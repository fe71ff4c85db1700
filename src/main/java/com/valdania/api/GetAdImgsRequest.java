/*
 * Fetches "/getAdImgs.htm" relative to the default base URL set through setDefaultBaseUrl.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 获取广告页
 * 
 */
public class GetAdImgsRequest extends BaseRequest {

	public GetAdImgsRequest(ResponseCallback callback) {
		super(callback, "/getAdImgs.htm");
	}

}
