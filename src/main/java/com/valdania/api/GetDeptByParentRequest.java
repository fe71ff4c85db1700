/*
 * Requests "/getDeptByParent.htm"; because no base URL is given, BaseRequest falls back to the
 * default one.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 根据上级获取科室列表
 * 
 */
public class GetDeptByParentRequest extends BaseRequest {

	public GetDeptByParentRequest(ResponseCallback callback) {
		super(callback, "/getDeptByParent.htm");
	}

}
