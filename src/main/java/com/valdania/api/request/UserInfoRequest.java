/*
 * Appends a user id and a user type to the parameters built by OrderListRequest.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class UserInfoRequest extends OrderListRequest {
	private String userId;
	private int userType;
	
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	public final void setUserType(int userType) {
		this.userType = userType;
	}
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("userId", userId));
		params.add(new NameValuePair2("userType", userType + ""));
		
		return params;
	}
}
