/*
 * Token-bearing request that adds doctorId, as set or null, after the parameters supplied by
 * TokenRequestBase.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class DoctorIdRequest extends TokenRequestBase {

	private String doctorId;

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("doctorId", this.doctorId));

		return params;
	}

}
