/*
 * Base for the study list and page requests: it adds a hospital id and an optional study id after
 * the token, trimming both.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class HospitalStudyBaseRequest extends TokenRequestBase {
	private String hospitalId;
	private String studyId;
	
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		// A null hospitalId is sent as an empty string, so that pair is always present, while a
		// null studyId drops its pair entirely.
		params.add(new NameValuePair2("hospitalId", hospitalId == null ? "" : hospitalId.trim()));
		if (studyId != null)
			params.add(new NameValuePair2("studyId", studyId.trim()));
		
		return params;
	}
}
