/*
 * Token-bearing request that adds patientId only when StringUtils.isBlank says it is not blank, so
 * an unset or blank id leaves just the base parameters.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class OptionalPatientRequest extends TokenRequestBase {

	private String patientId;

	public final void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		if(!StringUtils.isBlank(patientId))
            params.add(new NameValuePair2("patientId", patientId));

		return params;
	}

}
