/*
 * Maps the imgReport object of a response onto a single ImageReport, one string field per key. A
 * new ImageReport replaces any earlier one each time parseData runs, and getReport returns null
 * before that.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ImageReport;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

/**
 * @Title: ReportResponse2.java
 * @Description: 报告查询  第二版 
 * 
 */
public class ReportResponse2 extends BaseResponse {
	
	// 报告单
	private ImageReport report;

	public ImageReport getReport() {
		return report;
	}
	
	@Override
	protected void parseData(Context context, JSONObject data)
			throws Exception {
		super.parseData(context, data);
		
		// Throws when imgReport is missing or not an object, so no partial report is created.
		JSONObject imgReport = data.getJSONObject("imgReport");
		report = new ImageReport();
		// Most keys carry an h prefix that the setters drop; every value is read with optString,
		// so absent keys become empty strings.
		report.setAccessionNumber(StringUtils.nullToEmpty(imgReport.optString("hAccessionNumber")));
		report.setReportSdt(StringUtils.nullToEmpty(imgReport.optString("hReportSdt")));
		report.setStudiesAge(StringUtils.nullToEmpty(imgReport.optString("hStudiesAge")));
		report.setPatientSex(StringUtils.nullToEmpty(imgReport.optString("hPatientSex")));
		report.setPatientId(StringUtils.nullToEmpty(imgReport.optString("hPatientId")));
		report.setPatientName(StringUtils.nullToEmpty(imgReport.optString("hPatientName")));
		report.setReportEvidences(StringUtils.nullToEmpty(imgReport.optString("hReportEvidences")));
		report.setStudiesDoneDt(StringUtils.nullToEmpty(imgReport.optString("hStudiesDoneDt")));
		// This key is matched exactly as written, with alias in lower case: hServiceExaminealias.
		report.setServiceExamineAlias(StringUtils.nullToEmpty(imgReport.optString("hServiceExaminealias")));
		report.setReportConclusion(StringUtils.nullToEmpty(imgReport.optString("hReportConclusion")));
		// approveEvidences, approveDoctor and hospitalName are read without the h prefix.
		report.setApproveEvidences(StringUtils.nullToEmpty(imgReport.optString("approveEvidences")));
		report.setApproveDoctor(StringUtils.nullToEmpty(imgReport.optString("approveDoctor")));
		report.setReportDoctor(StringUtils.nullToEmpty(imgReport.optString("hReportDoctor")));
		report.setAdmissionId(StringUtils.nullToEmpty(imgReport.optString("hAdmissionId")));
		report.setAdmissionLocation(StringUtils.nullToEmpty(imgReport.optString("hAdmissionLocation")));
		report.setRequestDoctor(StringUtils.nullToEmpty(imgReport.optString("hRequestDoctor")));
		report.setHospitalName(StringUtils.nullToEmpty(imgReport.optString("hospitalName")));
	}
}
