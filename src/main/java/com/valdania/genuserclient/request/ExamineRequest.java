/*
 * Token-bearing request that appends hospitalId and then examineNumber, each as set or null, to
 * the base parameters, whatever order the setters were called in.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class ExamineRequest extends TokenRequestBase {

	private String hospitalId;
	private String examineNumber;

	public void setExamineNumber(String examineNumber) {
		this.examineNumber = examineNumber;
	}

	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("hospitalId", hospitalId));
		params.add(new NameValuePair2("examineNumber", examineNumber));

		return params;
	}

}
