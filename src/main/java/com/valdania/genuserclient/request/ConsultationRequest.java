/*
 * Token-bearing request that appends the one consultationId value, possibly null, to the base
 * parameters; the getter returns whatever was last set.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class ConsultationRequest extends TokenRequestBase {

	private String consultationId;

	public final String getConsultationId() {
		return consultationId;
	}

	public final void setConsultationId(String consultationId) {
		this.consultationId = consultationId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("consultationId", consultationId));

		return params;
	}

}
