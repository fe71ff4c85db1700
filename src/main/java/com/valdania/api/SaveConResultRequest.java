/*
 * Sends to "/security/saveConResult.htm" under UrlConfig.secureBaseUrl, with the form-encoded
 * UTF-8 setup inherited from BaseRequest.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 保存会诊结果
 */
public class SaveConResultRequest extends BaseRequest {

	public SaveConResultRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/saveConResult.htm");
	}

}
