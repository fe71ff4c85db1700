/*
 * Requests "/security/searchDiskData.htm" on UrlConfig.secureBaseUrl, the same base and prefix
 * that DelDiskDataRequest uses.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查看医学影像数据
 */
public class SearchDiskDataRequest extends BaseRequest {

	public SearchDiskDataRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/searchDiskData.htm");
	}

}
