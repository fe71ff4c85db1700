/*
 * Requests "/getInitInfo.htm" on the default base URL and cuts both timeouts to 10 * 1000, a sixth
 * of BaseRequest's 60 * 1000.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 获取初始化信息
 * 
 */
public class GetInitInfoRequest extends BaseRequest {

	public GetInitInfoRequest(ResponseCallback callback) {
		super(callback, "/getInitInfo.htm");
	}

	@Override
	protected int getConnectTimeout() {
		return 10 * 1000;
	}

	@Override
	protected int getReadTimeout() {
		return 10 * 1000;
	}

}
