/*
 * Binds "/security/delDiskData.htm" to UrlConfig.secureBaseUrl, so the default base URL applies
 * only if that value is blank.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 删除影像数据
 */
public class DelDiskDataRequest extends BaseRequest {

	public DelDiskDataRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/delDiskData.htm");
	}

}
