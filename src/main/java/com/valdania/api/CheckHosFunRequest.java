/*
 * Uses UrlConfig.secureBaseUrl but, unlike most paths on that base, has no "/security" prefix:
 * "/checkHosFun.htm".
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 判断是否查看医院功能
 */
public class CheckHosFunRequest extends BaseRequest {

	public CheckHosFunRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/checkHosFun.htm");
	}

}
