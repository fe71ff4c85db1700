/*
 * Builds the parameters for a token-based request that carries a hospital id, an access number and
 * a type, appending them in that order after whatever the parent class returns.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class AccessRequest extends TokenRequestBase {

	private String hosId;
	private String accessNumber;
	private String type;

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// Each of the three pairs is added even when its field is null, so the keys are always
		// present.
		nvps.add(new NameValuePair2("hosId", hosId));
		nvps.add(new NameValuePair2("accessNumber", accessNumber));
		nvps.add(new NameValuePair2("type", type));
		return nvps;
	}

	public void setType(String type) {
		this.type = type;
	}
}
