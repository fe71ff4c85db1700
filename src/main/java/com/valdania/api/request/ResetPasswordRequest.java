/*
 * Builds the parameters for resetting a password by mobile and verification code; it extends
 * ApiRequest directly, so only these four pairs are sent.
 */
package com.valdania.api.request;

import android.annotation.SuppressLint;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.Md5Util;

import java.util.LinkedList;
import java.util.List;

/**
 * 重置密码的请求
 */
public class ResetPasswordRequest extends ApiRequest {

	private int userType;

	private String mobile;
	private String newPassword;
	private String verifyCode;

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = new LinkedList<NameValuePair2>();
		nvps.add(new NameValuePair2("userType", userType + ""));
		// The new password goes out as the lowercased MD5 from Md5Util, the same form LoginRequest
		// sends by default; mobile and verifyCode are added even when null.
		nvps.add(new NameValuePair2("newPwd", Md5Util.md5(newPassword).toLowerCase()));
		nvps.add(new NameValuePair2("mobile", mobile ));
		nvps.add(new NameValuePair2("verifyCode", verifyCode));
		return nvps;
	}
}
