/*
 * Adds a department id to the token parameters, plus an application type when it is non-blank;
 * HospitalDeptRequest and UserListRequest both extend this list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class DeptRequest extends TokenRequestBase {
	private String deptId;
	private String appType;
	
	public final void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("deptId", deptId));
		if(!StringUtils.isBlank(appType)) {
			params.add(new NameValuePair2("appType", appType));
		}
		
		return params;
	}
}
