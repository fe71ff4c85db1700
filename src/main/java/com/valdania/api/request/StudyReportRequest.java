/*
 * Names a study report to fetch by hospital, report type, search id, examination type and study
 * key, and appends all five after the inherited parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class StudyReportRequest extends TokenRequestBase{

	private String hosId;
	private String reportType;
	private String searchId;
	private String examinType;
	private String studyPk;
	
	public void setStudyPk(String studyPk) {
		this.studyPk =studyPk;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	
	public void setExaminType(String examinType) {
		this.examinType = examinType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// Every pair is added unconditionally, so unset fields go out as null values rather than
		// being left out; the list follows the order of these lines.
		nvps.add(new NameValuePair2("hosId", hosId));
		nvps.add(new NameValuePair2("reportType", reportType));
		nvps.add(new NameValuePair2("searchId", searchId));
		nvps.add(new NameValuePair2("examinType", examinType));
		nvps.add(new NameValuePair2("studyPk", studyPk));
		return nvps;
	}
}
