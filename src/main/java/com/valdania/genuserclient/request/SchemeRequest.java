/*
 * Token-bearing request that appends one schemeId, possibly null, after the parameters supplied by
 * TokenRequestBase.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class SchemeRequest extends TokenRequestBase {

	private String schemeId;

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("schemeId", this.schemeId));

		return params;
	}

}
