/*
 * Sends to "/updateUserInfo.htm" relative to the default base URL, or the bare path if that is
 * unset.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 更新会员信息
 * 
 */
public class UpdateUserInfoRequest extends BaseRequest {

	public UpdateUserInfoRequest(ResponseCallback callback) {
		super(callback, "/updateUserInfo.htm");
	}

}
