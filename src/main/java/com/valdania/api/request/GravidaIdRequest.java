/*
 * Appends a single gravidaId parameter to the inherited list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class GravidaIdRequest extends TokenRequestBase {

	private String gravidaId;

	public void setGravidaId(String gravidaId) {
		this.gravidaId = gravidaId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// A blank id is left out entirely rather than sent empty, unlike GravidaRequest, which
		// always sends the key.
		if(!StringUtils.isBlank(gravidaId)){
			nvps.add(new NameValuePair2("gravidaId", gravidaId));
		}
		return nvps;
	}
}
