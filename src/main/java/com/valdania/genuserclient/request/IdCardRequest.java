/*
 * Token-bearing request that appends one idCard value, as set or null, to the base parameters.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class IdCardRequest extends TokenRequestBase {

	private String idCard;

	public final void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("idCard", idCard));

		return params;
	}

}
