/*
 * Token-bearing request whose only added parameter is hosId, passed as set, null included.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalIdRequest extends TokenRequestBase {

	private String hosId;

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("hosId", this.hosId));

		return params;
	}

}
