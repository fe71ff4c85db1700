/*
 * Builds search parameters for hospitals from an optional hospital id and search word; because it
 * extends ApiRequest directly, the list holds only these two fields.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalSearchRequest extends ApiRequest {
	private String hospitalId;
	private String searchWord;

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	@Override
	public List<NameValuePair2> getParams() {
		// The list starts empty, so when both values are blank the request carries no parameters
		// at all.
		List<NameValuePair2> nvps = new ArrayList<NameValuePair2>();
		if (!StringUtils.isBlank(hospitalId)) {
			nvps.add(new NameValuePair2("hospitalId", hospitalId));
		}
		if (!StringUtils.isBlank(searchWord)) {
			nvps.add(new NameValuePair2("searchWord", searchWord));
		}
		return nvps;
	}
}
