/*
 * Calls "/queryDoctorList.htm" relative to the default base URL, or uses the bare path when that
 * is unset.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 查询医生列表
 * 
 */
public class QueryDoctorListRequest extends BaseRequest {

	public QueryDoctorListRequest(ResponseCallback callback) {
		super(callback, "/queryDoctorList.htm");
	}

}
