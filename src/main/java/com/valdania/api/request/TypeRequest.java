package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

/**
 * Adds type to the base parameters.
 */
public class TypeRequest extends TokenRequestBase {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * type is added unconditionally, even when null.
	 */
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("type", type));
		return nvps;
	}
}
