/*
 * Token-bearing request that appends a single name parameter, as set or null; getName reads back
 * the stored value.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class UserNameRequest extends TokenRequestBase {

	private String name;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("name", name));

		return params;
	}

}
