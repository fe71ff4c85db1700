/*
 * Parses one report. The "detail" object gives a ReportType through parseDetail, and one list of
 * result rows becomes ReportItem entries attached to it. The list is picked in a fixed order:
 * indicators, then allergy, then bacteria, and only the first key found is read. Each row parser
 * tags its items with a type code and reads its own short field keys, using empty strings for
 * absent values.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.api.model.ReportItem;
import com.valdania.genuserclient.model.ReportType;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyDetailResponse extends BaseResponse {

	private ReportType detail;

	
	
	public ReportType getDetail() {
		return detail;
	}

	@Override
	protected void parseData(Context context, JSONObject data)
			throws Exception {

		// A missing "detail" object throws; no base parsing is done first.
		JSONObject dt = data.getJSONObject("detail");
		
		this.detail = parseDetail(context, dt);

		ArrayList<ReportItem> indicators = new ArrayList<ReportItem>();

		// Only the first matching key counts: a detail with both tbIndicatorsList and
		// allergyResultList yields indicator rows only. With none of the keys, the list stays
		// empty.
		if (dt.has("tbIndicatorsList")) {
			JSONArray arr = dt.getJSONArray("tbIndicatorsList");
			for (int i = 0; i < arr.length(); i++) {
				indicators.add(parseTbIndicator(context, arr.getJSONObject(i)));
			}
		} else if (dt.has("allergyResultList")) {
			JSONArray arr = dt.getJSONArray("allergyResultList");
			for (int i = 0; i < arr.length(); i++) {
				indicators.add(parseAllergyResult(context,
						arr.getJSONObject(i)));
			}
		} else if (dt.has("bacteriaResultList")) {
			JSONArray arr = dt.getJSONArray("bacteriaResultList");
			for (int i = 0; i < arr.length(); i++) {
				indicators.add(parseBacteriaResult(context,
						arr.getJSONObject(i)));
			}
		}

		// Items are set after the branches, so every parsed detail has a non-null list.
		this.detail.setItems(indicators);
	}

	public static ReportItem parseTbIndicator(Context mContext,
			JSONObject json_indicator) throws Exception {
		ReportItem result = new ReportItem();

		result.setType("1"); // type is indicator

		result.setName(StringUtils.nullToEmpty(json_indicator.optString("jczbmc")));
		result.setResult(StringUtils.nullToEmpty(json_indicator.optString("jczbjg")));
		result.setReference(StringUtils.nullToEmpty(json_indicator.optString("ckz")));
		result.setUnit(StringUtils.nullToEmpty(json_indicator.optString("jldw")));
		// Tips are set only when the key exists; otherwise they keep ReportItem's default.
		if (json_indicator.has("ycts")) {
			result.setTips(StringUtils.nullToEmpty(json_indicator.optString("ycts")));
		}

		return result;
	}

	public static ReportItem parseAllergyResult(Context mContext,
			JSONObject json_allergy) throws Exception {

		ReportItem result = new ReportItem();

		result.setType("2"); // type is allergy

		result.setName(StringUtils.nullToEmpty(json_allergy.optString("ymmc")));
		result.setResult(StringUtils.nullToEmpty(json_allergy.optString("jcjg")));
		result.setReference(StringUtils.nullToEmpty(json_allergy.optString("yjnd")));

		result.setUnit("");

		// Follows the same rule as indicator tips: set only when the key is present.
		if (json_allergy.has("dxjg")) {
			result.setTips(StringUtils.nullToEmpty(json_allergy.optString("dxjg")));
		}

		return result;
	}

	public static ReportItem parseBacteriaResult(Context mContext,
			JSONObject json_bacteria) throws Exception {

		ReportItem result = new ReportItem();

		result.setType("3"); // type is bacteria

		// Bacteria rows read only the result; name, reference and unit are set empty.
		result.setName("");
		result.setResult(StringUtils.nullToEmpty(json_bacteria.optString("jcjg")));
		result.setReference("");
		result.setUnit("");

		return result;
	}

	/**
	 * Copies each field as a string, empty when absent; only the department name has extra rules.
	 */
	public static ReportType parseDetail(Context mContext, JSONObject json_detail)
			throws Exception {
		ReportType report_detail = new ReportType();

		report_detail.setPatientName(StringUtils.nullToEmpty(json_detail.optString("brxm")));
		report_detail.setPatientAge(StringUtils.nullToEmpty(json_detail.optString("brnl")));
		report_detail.setPatientSex(StringUtils.nullToEmpty(json_detail.optString("brxb")));

		report_detail.setReportCategory(StringUtils.nullToEmpty(json_detail.optString("bgdlb")));
		report_detail.setReportNo(StringUtils.nullToEmpty(json_detail.optString("bgdh")));
		report_detail.setSampleName(StringUtils.nullToEmpty(json_detail.optString("bbmc")));
		report_detail.setCollectDate(StringUtils.nullToEmpty(json_detail.optString("cjrq")));
		report_detail.setReceiveDate(StringUtils.nullToEmpty(json_detail.optString("syrq")));
		report_detail.setTestDate(StringUtils.nullToEmpty(json_detail.optString("jcrq")));
		report_detail.setInspectDate(StringUtils.nullToEmpty(json_detail.optString("jyrq")));

		report_detail.setApplicantName(StringUtils.nullToEmpty(json_detail.optString("sqrxm")));
		report_detail.setAuditorName(StringUtils.nullToEmpty(json_detail.optString("shrxm")));
		report_detail.setReporterName(StringUtils.nullToEmpty(json_detail.optString("bgrxm")));

		// if json includes "bq", it will be the depart text

		if (json_detail.has("bq")) {
			// "bq" wins even when its value is empty, and sqksmc is then not read.
			report_detail.setDeptName(StringUtils.nullToEmpty(json_detail.optString("bq")));
		} else {
			// A sqksmc value of exactly "1" gives an empty department name. Any other value,
			// including a missing one read as empty, is copied as read.
			if (StringUtils.nullToEmpty(json_detail.optString("sqksmc"))
					.equals("1")) {
				report_detail.setDeptName("");
			} else {
				report_detail.setDeptName(StringUtils.nullToEmpty(json_detail
						.optString("sqksmc")));
			}
		}

		report_detail.setVisitFlag(StringUtils.nullToEmpty(json_detail.optString("mzzybz")));
		report_detail.setVisitSerialNo(StringUtils.nullToEmpty(json_detail.optString("jzlsh")));
		report_detail.setZyts(StringUtils.nullToEmpty(json_detail.optString("zyts")));
		report_detail.setSampleCode(StringUtils.nullToEmpty(json_detail.optString("bbdm")));

		return report_detail;
	}

}
