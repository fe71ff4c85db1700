/*
 * Adds a patientId pair to the inherited parameters only when the id is non-blank, so with no id
 * set the request carries just the parent's pairs.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class PatientRequest extends TokenRequestBase {

	private String patientId;

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		if(!StringUtils.isBlank(patientId)){
			nvps.add(new NameValuePair2("patientId", patientId));
		}
		return nvps;
	}
}
