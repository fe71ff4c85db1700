/*
 * Adds a hospitalId pair to the inherited parameters; the key is sent unconditionally, so a null
 * id still yields a pair.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalQueryRequest extends TokenRequestBase {

	private String hospitalId;
	
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("hospitalId", hospitalId));
		return nvps;
	}
}
