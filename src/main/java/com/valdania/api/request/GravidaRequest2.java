/*
 * Adds gravidaId to the token parameters only when it is non-blank, so an unset id leaves just the
 * token pair, or an empty list when there is no token either.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class GravidaRequest2 extends TokenRequestBase {
	private String gravidaId;
	
	public void setGravidaId(String gravidaId) {
		this.gravidaId = gravidaId;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(gravidaId)) {
			params.add(new NameValuePair2("gravidaId", gravidaId));
		}
		
		return params;
	}
}
