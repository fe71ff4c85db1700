/*
 * Requests "/getCity.htm" and passes only a path, so BaseRequest's default base URL is used.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 获取城市列表
 * 
 */
public class GetCityRequest extends BaseRequest {

	public GetCityRequest(ResponseCallback callback) {
		super(callback, "/getCity.htm");
	}

}
