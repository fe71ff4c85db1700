/*
 * Holds an area type and area code and turns them into request parameters; it extends ApiRequest
 * directly, so the list starts empty instead of from a parent's parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;

import java.util.LinkedList;
import java.util.List;

public class AreaRequest extends ApiRequest {

	private String areaType;
	private String areaCode;

	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	@Override
	public List<NameValuePair2> getParams() {
		// A fresh list is made on each call, and both keys are added even if their values are
		// null.
		List<NameValuePair2> nvps = new LinkedList<NameValuePair2>();
		nvps.add(new NameValuePair2("areaType", areaType));
		nvps.add(new NameValuePair2("areaCode", areaCode));
		return nvps;
	}

}
