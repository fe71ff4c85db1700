/*
 * Turns the "params" array into QueryItem objects, each filled from seven string fields by the
 * static parseReportParam. parseData appends to a list created with the object and does not call
 * the base parsing step first. A missing "params" key makes getJSONArray throw before anything is
 * added.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.model.QueryItem;
import com.valdania.api.response.CheckedResponse;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportParamListResponse extends CheckedResponse {
	private ArrayList<QueryItem> reportParams = new ArrayList<QueryItem>();

	public ArrayList<QueryItem> getReportParams() {
		if (reportParams == null) {
			reportParams = new ArrayList<QueryItem>();
		}
		return reportParams;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		JSONArray reportParam = data.getJSONArray("params");
		for (int i=0; i<reportParam.length(); i++) {
			JSONObject rInfo = reportParam.getJSONObject(i);
			// getJSONObject throws if an element is not an object, which ends the loop and keeps
			// the items added before it.
			reportParams.add(parseReportParam(context,rInfo));
		}
	}
	
	/**
	 * Every field is stored as a string, isRequired and canScan included, and an absent key
	 * becomes an empty string rather than an error.
	 */
	public static QueryItem parseReportParam(Context context, JSONObject jsonData) throws Exception {
		QueryItem item = new QueryItem();
		item.setHosId(StringUtils.nullToEmpty(jsonData.optString("hosId")));
		item.setReportType(StringUtils.nullToEmpty(jsonData.optString("reportType")));
		item.setKeyword(StringUtils.nullToEmpty(jsonData.optString("keyword")));
		item.setReportProm(StringUtils.nullToEmpty(jsonData.optString("reportProm")));
		item.setColumnName(StringUtils.nullToEmpty(jsonData.optString("columnName")));
		item.setIsRequired(StringUtils.nullToEmpty(jsonData.optString("isRequired")));
		item.setCanScan(StringUtils.nullToEmpty(jsonData.optString("canScan")));
		return item;
	}

}
