/*
 * Extends the department parameters with a hospital id, which is added unconditionally as the last
 * pair after deptId and any appType.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class HospitalDeptRequest extends DeptRequest{
	private String hospitalId; 

	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("hospitalId", hospitalId));
		
		return params;
	}
	
}
