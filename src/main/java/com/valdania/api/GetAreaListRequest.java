/*
 * Uses UrlConfig.secureBaseUrl with the unprefixed path "/getAreaList.htm", as CheckHosFunRequest
 * and SearchHospitalRequest also do.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 获取省市区列表
 * 
 */
public class GetAreaListRequest extends BaseRequest {

	public GetAreaListRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/getAreaList.htm");
	}

}
