/*
 * Sends only a hospital id, under the name hosId. It extends ApiRequest directly, so no tokenId
 * pair is ever added, and the setter is named setHospitalId even though the field is hosId.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import java.util.ArrayList;
import java.util.List;

public class HospitalIdRequest extends ApiRequest {
	private String hosId;
	
	public void setHospitalId(String hosId) {
		this.hosId = hosId;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> result = new ArrayList<>();
		
		result.add(new NameValuePair2("hosId", hosId));
		
		return result;
	}
}
