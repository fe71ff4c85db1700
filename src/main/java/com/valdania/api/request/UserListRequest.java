/*
 * Adds cursor paging to the department parameters, starting from fixed values.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class UserListRequest extends DeptRequest {
	/**
	 * Starting values: lastUserId is "0", direction is 1, and count is Integer.MAX_VALUE, which is
	 * sent as "2147483647".
	 */
	private String lastUserId = "0";
	private int direction = 1;
	private int count = Integer.MAX_VALUE;
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("lastUserId", lastUserId));
		params.add(new NameValuePair2("direction", direction + ""));
		params.add(new NameValuePair2("count", count + ""));
		
		return params;
	}
}
