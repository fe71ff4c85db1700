/*
 * Parses the report object in two parts. parseReportInfo fills the header of a TestReport, and one
 * item list is built from whichever of tbIndicatorsList, allergyResultList or bacteriaResultList
 * is found first, in that order. Each item parser tags its TestReportInfo with type 1, 2 or 3 and
 * fills the fields that its list provides. The parsers are static and take any JSON object, so
 * they can also be used outside parseData.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.TestReport;
import com.valdania.api.model.TestReportInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportResponse extends BaseResponse {

	private TestReport report;

	public TestReport getReport() {
		return report;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		// report is required: getJSONObject throws if it is missing or not an object.
		JSONObject json = jObject.getJSONObject("report");

		report = parseReportInfo(context, json);

		// If none of the three lists is present, the report still gets an empty item list rather
		// than null.
		ArrayList<TestReportInfo> items = new ArrayList<TestReportInfo>();
		// The checks are exclusive: when a report has both indicator and allergy lists, only the
		// indicator list is read.
		if (json.has("tbIndicatorsList")) {
			JSONArray indicators = json.getJSONArray("tbIndicatorsList");
			for (int i = 0; i < indicators.length(); ++i) {
				items.add(parseIndicator(context, indicators.getJSONObject(i)));
			}
		} else if (json.has("allergyResultList")) {
			JSONArray indicators = json.getJSONArray("allergyResultList");
			for (int i = 0; i < indicators.length(); ++i) {
				items.add(parseAllergy(context, indicators.getJSONObject(i)));
			}
		} else if (json.has("bacteriaResultList")) {
			JSONArray indicators = json.getJSONArray("bacteriaResultList");
			for (int i = 0; i < indicators.length(); ++i) {
				items.add(parseBacteria(context, indicators.getJSONObject(i)));
			}
		}
		report.setItems(items);
	}

	public static TestReportInfo parseIndicator(Context context,
			JSONObject jReport) throws Exception {
		TestReportInfo info = new TestReportInfo();
		info.setType("1");
		info.setName(StringUtils.nullToEmpty(jReport.optString("jczbmc")));
		info.setResult(StringUtils.nullToEmpty(jReport.optString("jczbjg")));
		info.setRefRange(StringUtils.nullToEmpty(jReport.optString("ckz")));
		info.setUnit(StringUtils.nullToEmpty(jReport.optString("jldw")));

		// The abnormal field is set only when ycts is present. Otherwise it keeps the
		// TestReportInfo default.
		if (jReport.has("ycts")) {
			info.setAbnormal(StringUtils.nullToEmpty(jReport.optString("ycts")));
		}

		return info;
	}

	public static TestReportInfo parseAllergy(Context context,
			JSONObject jReport) throws Exception {
		TestReportInfo info = new TestReportInfo();
		info.setType("2");
		info.setName(StringUtils.nullToEmpty(jReport.optString("ymmc")));
		info.setResult(StringUtils.nullToEmpty(jReport.optString("jcjg")));
		info.setRefRange(StringUtils.nullToEmpty(jReport.optString("yjnd")));
		info.setUnit("");

		// Here the abnormal text comes from dxjg, again only when that key exists.
		if (jReport.has("dxjg")) {
			info.setAbnormal(StringUtils.nullToEmpty(jReport.optString("dxjg")));
		}

		return info;
	}

	public static TestReportInfo parseBacteria(Context context,
			JSONObject jReport) throws Exception {
		TestReportInfo info = new TestReportInfo();
		info.setType("3");
		// Bacteria items carry only a result, with name, range and unit all set to empty strings.
		info.setName("");
		info.setResult(StringUtils.nullToEmpty(jReport.optString("jcjg")));
		info.setRefRange("");
		info.setUnit("");

		return info;
	}

	public static TestReport parseReportInfo(Context context,
			JSONObject jReport) throws Exception {
		TestReport info = new TestReport();
		info.setPatientName(StringUtils.nullToEmpty(jReport.optString("brxm")));
		info.setPatientAge(StringUtils.nullToEmpty(jReport.optString("brnl")));
		info.setPatientSex(StringUtils.nullToEmpty(jReport.optString("brxb")));
		info.setReportType(StringUtils
				.nullToEmpty(jReport.optString("bgdlb")));
		info.setReportNo(StringUtils.nullToEmpty(jReport.optString("bgdh")));
		info.setBedNo(StringUtils.nullToEmpty(jReport.optString("bbmc")));
		info.setCreateDate(StringUtils.nullToEmpty(jReport.optString("cjrq")));
		info.setReleaseDate(StringUtils.nullToEmpty(jReport.optString("syrq")));
		info.setCheckDate(StringUtils.nullToEmpty(jReport.optString("jcrq")));
		info.setTestDate(StringUtils.nullToEmpty(jReport.optString("jyrq")));
		info.setApplicantName(StringUtils.nullToEmpty(jReport.optString("sqrxm")));
		info.setReviewerName(StringUtils.nullToEmpty(jReport.optString("shrxm")));
		info.setReporterName(StringUtils.nullToEmpty(jReport.optString("bgrxm")));

		// bq is used when present. Otherwise sqksmc is used, except that the exact value 1 is
		// stored as an empty ward.
		if (jReport.has("bq")) {
			info.setDepartmentWard(StringUtils.nullToEmpty(jReport
					.optString("bq")));
		} else {
			if (StringUtils.nullToEmpty(jReport.optString("sqksmc")).equals(
					"1")) {
				info.setDepartmentWard("");
			} else {
				info.setDepartmentWard(StringUtils.nullToEmpty(jReport
						.optString("sqksmc")));
			}
		}

		info.setOutpatientFlag(StringUtils.nullToEmpty(jReport
				.optString("mzzybz")));
		info.setVisitNo(StringUtils.nullToEmpty(jReport.optString("jzlsh")));
		info.setHospitalDays(StringUtils
				.nullToEmpty(jReport.optString("zyts")));
		info.setReportCode(StringUtils.nullToEmpty(jReport.optString("bbdm")));

		return info;
	}
}
