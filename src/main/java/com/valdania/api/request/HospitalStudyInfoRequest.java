/*
 * Carries a hospital id and a study id through final accessors and sends both after the token;
 * PatientImageRequest and HospitalStudyDetailRequest build on it.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class HospitalStudyInfoRequest extends TokenRequestBase{
	private String hospitalId;
	private String studyId;
	
	public final String getHospitalId() {
		return hospitalId;
	}
	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public final String getStudyId() {
		return studyId;
	}
	public final void setStudyId(String studyId) {
		this.studyId = studyId;
	}
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("hospitalId", hospitalId));
		params.add(new NameValuePair2("studyId", studyId));
		
		return params;
	}
}
