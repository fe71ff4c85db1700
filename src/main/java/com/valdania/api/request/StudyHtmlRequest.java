/*
 * Asks for a study by its key and hospital, adding studyPk, hospitalId and htmlFlag after the
 * inherited parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class StudyHtmlRequest extends TokenRequestBase {

	private String studyPk;
	private String hospitalId;
	/**
	 * htmlFlag defaults to 0 and is always sent as a decimal string; the two text keys are sent
	 * even when null.
	 */
	private int htmlFlag = 0;

	public final void setStudyPk(String studyPk) {
		this.studyPk = studyPk;
	}

	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public final int getHtmlFlag() {
		return htmlFlag;
	}

	public final void setHtmlFlag(int htmlFlag) {
		this.htmlFlag = htmlFlag;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("studyPk", studyPk));
		nvps.add(new NameValuePair2("hospitalId", hospitalId));
		nvps.add(new NameValuePair2("htmlFlag", htmlFlag + ""));
		return nvps;
	}

}
