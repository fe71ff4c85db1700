/*
 * Adds a registration type and a doctor id, in that order, to the inherited parameters; both pairs
 * are added whether or not their values were set.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class RegistrationRequest extends TokenRequestBase {

	private String regType;
	private String docId;

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public final void setRegType(String regType) {
		this.regType = regType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("regType", regType));
		nvps.add(new NameValuePair2("docId", docId));
		return nvps;
	}
}
