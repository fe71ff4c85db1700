/*
 * Assembles the login parameters in a fixed order. They are the name, the password in the form
 * chosen by passwordEncryptMode, the user type, fixed client values for channel, terminal and
 * version, and an optional app type. It extends ApiRequest directly, so nothing is inherited into
 * the list.
 */
package com.valdania.api.request;

import android.annotation.SuppressLint;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.Md5Util;
import com.my.androidlib.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class LoginRequest extends ApiRequest {
	private String loginName;
	private String loginPassword;
	private int userType;

	/**
	 * These client identifiers go out on every login as they stand; the ints are turned into
	 * strings by concatenation, so version 7 is sent as "7".
	 */
	private String channelType = "01";
	private int terminalType = 1;
	private int version = 7;//版本
	private String appType;
	// 1: send the MD5 of the password, 0: send it as entered
	private int passwordEncryptMode = 1;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = new LinkedList<NameValuePair2>();
		nvps.add(new NameValuePair2("loginName", loginName));
		// Mode 1 sends the lowercased MD5 from Md5Util and mode 0 sends the raw text; any other
		// value adds no loginPwd pair at all.
		if(passwordEncryptMode==1){
			nvps.add(new NameValuePair2("loginPwd", Md5Util.md5(loginPassword).toLowerCase()));
		}else if(passwordEncryptMode==0){
			nvps.add(new NameValuePair2("loginPwd", loginPassword));
		}
		nvps.add(new NameValuePair2("userType", userType + ""));
		nvps.add(new NameValuePair2("channelType", channelType));
		nvps.add(new NameValuePair2("terminalType", terminalType + ""));
		nvps.add(new NameValuePair2("version", version + ""));
		if(!StringUtils.isBlank(appType)){
			nvps.add(new NameValuePair2("appType", appType));
		}
		return nvps;
	}
}
