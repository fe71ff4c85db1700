/*
 * Adds an optional patient name and image description to the hospital and study parameters built
 * by HospitalStudyInfoRequest.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class PatientImageRequest extends HospitalStudyInfoRequest {
	private String patientName;
	private String imageDesc;
	
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(patientName)) {
			params.add(new NameValuePair2("patientName", patientName));
		}
		if(!StringUtils.isBlank(imageDesc)) {
			params.add(new NameValuePair2("imageDesc", imageDesc));
		}
		
		return params;
	}
	
}
