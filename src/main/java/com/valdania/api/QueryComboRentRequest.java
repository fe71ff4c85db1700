/*
 * Requests "/rent/queryComboRent.htm" from UrlConfig.baseUrl rather than from the default base URL
 * or the secure one.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询会员套餐列表
 * 
 */
public class QueryComboRentRequest extends BaseRequest {

	public QueryComboRentRequest(ResponseCallback callback) {
		super(callback, UrlConfig.baseUrl, "/rent/queryComboRent.htm");
	}

}
