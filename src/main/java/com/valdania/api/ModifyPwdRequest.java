/*
 * Sends to "/modifyPwd.htm" on the default base URL, form-encoded as BaseRequest sets up.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 修改密码
 * 
 */
public class ModifyPwdRequest extends BaseRequest {

	public ModifyPwdRequest(ResponseCallback callback) {
		super(callback, "/modifyPwd.htm");
	}

}
