/*
 * Requests "/security/examineTypeList.htm" from UrlConfig.secureBaseUrl and leaves BaseRequest's
 * key store choice and timeouts unchanged.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询检查类型列表
 * 
 */
public class ExamineTypeListRequest extends BaseRequest {

	public ExamineTypeListRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/examineTypeList.htm");
	}

}
