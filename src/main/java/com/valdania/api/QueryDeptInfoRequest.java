/*
 * Requests "/queryDeptInfo.htm" on the default base URL and passes only a path.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询科室信息
 * 
 */
public class QueryDeptInfoRequest extends BaseRequest {

	public QueryDeptInfoRequest(ResponseCallback callback) {
		super(callback, "/queryDeptInfo.htm");
	}

}
