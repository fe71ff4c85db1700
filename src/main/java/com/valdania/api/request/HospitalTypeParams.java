/*
 * Builds hospital-lookup parameters from a fresh LinkedList, not from an inherited list, so it
 * carries only hosId and type, each added only when non-blank; with neither set it returns an
 * empty list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.LinkedList;
import java.util.List;

public class HospitalTypeParams extends ApiRequest {

	private String hosId;
	private String type;

	/**
	 * 所属医院
	 * 
	 * @param hosId
	 */
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	/**
	 * 所属机构
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = new LinkedList<>();
		if (!StringUtils.isBlank(hosId)) {
			params.add(new NameValuePair2("hosId", hosId));
		}
		if (!StringUtils.isBlank(type)) {
			// type goes out under the key Type, so setType("1") yields Type=1.
			params.add(new NameValuePair2("Type", type));
		}

		return params;
	}
}
