/*
 * Sends one gravidaId parameter after the inherited ones; the pair is added even when the id is
 * null, so the key is always present.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class GravidaRequest extends TokenRequestBase {

	private String gravidaId;

	public void setGravidaId(String gravidaId) {
		this.gravidaId = gravidaId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("gravidaId", gravidaId));
		return nvps;
	}
}
