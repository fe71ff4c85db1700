/*
 * Adds a hospital filter and a doctor name after the paging parameters built by PagedRequest.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class DoctorRequest extends PagedRequest {

	private String hospitalId;
	private String docName;

	public final void setDocName(String docName) {
		this.docName = docName;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		if(!StringUtils.isBlank(hospitalId)){
			nvps.add(new NameValuePair2("hospitalId", hospitalId));
		}
		// docName is added unconditionally, even when null, unlike hospitalId, which is dropped
		// when blank.
		nvps.add(new NameValuePair2("docName", docName));
		return nvps;
	}

}
