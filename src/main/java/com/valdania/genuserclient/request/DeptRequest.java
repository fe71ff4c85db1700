/*
 * Token-bearing request that adds deptId, as set or null, after the parameters supplied by
 * TokenRequestBase.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class DeptRequest extends TokenRequestBase {

	private String deptId;

	public final void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("deptId", deptId));

		return params;
	}

}
