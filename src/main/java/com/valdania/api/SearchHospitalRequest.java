/*
 * Uses UrlConfig.secureBaseUrl with the unprefixed path "/searchHospital.htm" and leaves all other
 * setup to BaseRequest.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询医院
 * 
 */
public class SearchHospitalRequest extends BaseRequest {

	public SearchHospitalRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/searchHospital.htm");
	}

}
