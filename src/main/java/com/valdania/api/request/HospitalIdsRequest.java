/*
 * Appends one hosIds parameter, passed through as a single string, after the inherited parameters;
 * the pair is added even when null.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalIdsRequest extends TokenRequestBase {

	private String hosIds;

	public void setHosIds(String hosIds) {
		this.hosIds = hosIds;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("hosIds", hosIds));
		return nvps;
	}
}
