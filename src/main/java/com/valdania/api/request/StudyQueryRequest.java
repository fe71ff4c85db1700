/*
 * Adds study search filters after HospitalAppRequest's hospital id and app type: access number,
 * patient hospital id, patient name, study date and image type. Every filter except the study date
 * is added only when non-blank.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class StudyQueryRequest extends HospitalAppRequest {

	private String accessNumber;
	private String patientHosId;
	private String patientName;
	private String studyDate;
	private String imageType;

	public final void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	public final void setPatientHosId(String patientHosId) {
		this.patientHosId = patientHosId;
	}

	public final void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public final void setStudyDate(String studyDate) {
		this.studyDate = studyDate;
	}

	public final void setImageType(String imageType) {
		this.imageType = imageType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		// The parent's pairs come first, so the hospital id, under whatever key was set, comes
		// before the filters.
		List<NameValuePair2> nvps = super.getParams();
		if(!StringUtils.isBlank(accessNumber)){
			nvps.add(new NameValuePair2("accessNumber", accessNumber));
		}
		if(!StringUtils.isBlank(patientHosId)){
			nvps.add(new NameValuePair2("patientHosId", patientHosId));
		}
		if(!StringUtils.isBlank(patientName)){
			nvps.add(new NameValuePair2("patientName", patientName));
		}
		// studyDate is always sent, even when null, so the key appears in every query.
		nvps.add(new NameValuePair2("studyDate", studyDate));
		if(!StringUtils.isBlank(imageType)){
			nvps.add(new NameValuePair2("imageType", imageType));
		}
		return nvps;
	}

}
