/*
 * Requests "/queryMyImg.htm" on the default base URL and passes only a path.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询申请列表
 * 
 */
public class QueryMyImgRequest extends BaseRequest {
	public QueryMyImgRequest(ResponseCallback callback) {
		super(callback, "/queryMyImg.htm");
	}
}
