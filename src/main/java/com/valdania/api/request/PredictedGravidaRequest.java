/*
 * Wraps one optional value, gravidaPredicted, as a request parameter; it extends ApiRequest
 * directly and starts from an empty list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class PredictedGravidaRequest extends ApiRequest {

	private String gravidaPredicted;

	
	public void setGravidaPredicted(String gravidaPredicted) {
		this.gravidaPredicted = gravidaPredicted;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = new LinkedList<NameValuePair2>();
		// When the value is blank, the list comes back empty.
		if(!StringUtils.isBlank(gravidaPredicted)){
			nvps.add(new NameValuePair2("gravidaPredicted", gravidaPredicted));
		}
		return nvps;
	}

}
