/*
 * Appends a rentId pair after the inherited parameters; the key is sent even when the id is null.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class RentIdRequest extends TokenRequestBase {

	private String rentId;

	public void setRentId(String rentId) {
		this.rentId = rentId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("rentId", rentId));
		return nvps;
	}

}
