/*
 * Sends a mobile number, a user type, a purpose and an optional check code after the token; the
 * mobile number can be read back through getMobile.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class MobileVerifyRequest extends TokenRequestBase {
	private String mobile;
	/**
	 * Defaults to 0, which is sent as "0" if setUserType is never called.
	 */
	private int userType;
	private String usage;
	private String checkCode;
	
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(mobile)) {
			params.add(new NameValuePair2("mobile", mobile));
		}
		params.add(new NameValuePair2("userType", userType + ""));
		params.add(new NameValuePair2("use", usage));
		if(!StringUtils.isBlank(checkCode)) {
			params.add(new NameValuePair2("checkCode", checkCode));
		}
		
		return params;
	}
	
}
