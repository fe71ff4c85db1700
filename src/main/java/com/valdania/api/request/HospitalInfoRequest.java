/*
 * Appends hospitalId to the token parameters, always, whether or not setHospitalId was called.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class HospitalInfoRequest extends TokenRequestBase {
	private String hospitalId;
	
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("hospitalId", hospitalId));
		
		return params;
	}
}
