/*
 * Appends studyPk, hospitalId and htmlFlag to the list from TokenRequestBase.getParams() on every
 * call, with no blank check, so unset fields still produce entries holding null.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

/**
 * 提交申请 生成下载链接
 *
 */
public class StudyHtmlParams extends TokenRequestBase {

	private String studyPk;
	private String hospitalId;
	private String htmlFlag;

	public void setStudyPk(String studyPk) {
		this.studyPk = studyPk;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	/**
	 * Stored as given; getParams sends it as htmlFlag whether or not it was set.
	 */
	public void setHtmlFlag(String htmlFlag) {
		this.htmlFlag = htmlFlag;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		params.add(new NameValuePair2("studyPk", studyPk));
		params.add(new NameValuePair2("hospitalId", hospitalId));
		params.add(new NameValuePair2("htmlFlag", htmlFlag));
		return params;
	}
}
