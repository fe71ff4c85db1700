/*
 * Sends a mobile number and its purpose after the token pair.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class MobileUseRequest extends TokenRequestBase {
	private String mobile;
	private String usage;
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("mobile", mobile));
		// The usage field goes out under the shorter name use, the same name MobileVerifyRequest
		// uses.
		params.add(new NameValuePair2("use", usage));
		
		return params;
	}
	
}
