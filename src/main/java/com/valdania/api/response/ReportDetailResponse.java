/*
 * Reads a single report from content.reportDetail of a successful response into an ExamReport. The
 * content object is required, but reportDetail inside it is optional. Most JSON keys carry an h
 * prefix that the setter names drop.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ExamReport;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class ReportDetailResponse extends BaseResponse {
	private ExamReport reportDetail;
	public ExamReport getReportDetail() {
		return reportDetail;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		// getJSONObject throws when content is missing or not an object, which fails the whole
		// response.
		JSONObject contentJson=result.getJSONObject("content");
		// When reportDetail is absent, the field stays null even though parsing succeeds, so
		// callers must check getReportDetail for null.
		if(contentJson.has("reportDetail")) {
			JSONObject json=contentJson.getJSONObject("reportDetail");
			// A new ExamReport replaces any earlier one only when reportDetail exists in this
			// response.
			reportDetail=new ExamReport();
			reportDetail.setAccessionNumber(StringUtils.nullToEmpty(json.optString("hAccessionNumber")));
			reportDetail.setReportSdt(StringUtils.nullToEmpty(json.optString("hReportsDt")));
			reportDetail.setStudiesAge(StringUtils.nullToEmpty(json.optString("hStudiesAge")));
			reportDetail.setPatientSex(StringUtils.nullToEmpty(json.optString("hPatientSex")));
			reportDetail.setPatientId(StringUtils.nullToEmpty(json.optString("hPatientId")));
			reportDetail.setPatientName(StringUtils.nullToEmpty(json.optString("hPatientName")));
			reportDetail.setReportEvidences(StringUtils.nullToEmpty(json.optString("hReportEvidences")));
			reportDetail.setStudiesDoneDt(StringUtils.nullToEmpty(json.optString("hStudiesDoneDt")));
			reportDetail.setServiceExamineAlias(StringUtils.nullToEmpty(json.optString("hServiceExamineAlias")));
			reportDetail.setReportConclusion(StringUtils.nullToEmpty(json.optString("hReportConclusion")));
			// approveDoctor, studyPk, hasSave and hospitalId are read without the h prefix that
			// the other keys use.
			reportDetail.setApproveDoctor(StringUtils.nullToEmpty(json.optString("approveDoctor")));
			reportDetail.setReportDoctor(StringUtils.nullToEmpty(json.optString("hReportDoctor")));
			reportDetail.setAdmissionId(StringUtils.nullToEmpty(json.optString("hAdmissionId")));
			reportDetail.setStudyPk(StringUtils.nullToEmpty(json.optString("studyPk")));
			reportDetail.setHasSave(StringUtils.nullToEmpty(json.optString("hasSave")));
			reportDetail.setRequestDoctor(StringUtils.nullToEmpty(json.optString("hRequestDoctor")));
			if(json.has("hAdmissionId")) {
				reportDetail.setAdmissionId(StringUtils.nullToEmpty(json.optString("hAdmissionId")));
			}
			reportDetail.setHospitalId(StringUtils.nullToEmpty(json.optString("hospitalId")));
		}
	}
	
}
