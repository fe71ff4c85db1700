/*
 * Builds ReportType objects from the "typeList" array through the static parseReportType, which
 * reads ids, a name, parameter and pay text, a fee string and an integer timeLong. parseData
 * appends to the list created with the object and does not clear it between parses, so a second
 * parse adds entries after the first set.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.ReportType;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTypeListResponse extends CheckedResponse {
	private ArrayList<ReportType> reportTypes = new ArrayList<ReportType>();

	public ArrayList<ReportType> getReportTypes() {
		if (reportTypes == null) {
			reportTypes = new ArrayList<ReportType>();
		}
		return reportTypes;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		JSONArray typeList = data.getJSONArray("typeList");
		for (int i=0; i<typeList.length(); i++) {
			JSONObject rInfo = typeList.getJSONObject(i);
			reportTypes.add(parseReportType(context,rInfo));
		}
	}
	
	public static ReportType parseReportType(Context context, JSONObject jsonData) throws Exception {
		ReportType r = new ReportType();
		r.setHosId(StringUtils.nullToEmpty(jsonData.optString("hosId")));
		r.setReportType(StringUtils.nullToEmpty(jsonData.optString("reportType")));
		// reportTypeName and payInfo are checked with has(): an absent key stores an empty string
		// directly, and a present one is read through optString.
		if(jsonData.has("reportTypeName")){
			r.setReportTypeName(StringUtils.nullToEmpty(jsonData.optString("reportTypeName")));
		} else {
			r.setReportTypeName("");
		}
		// paramInfo and fee are copied as strings with no check, and each becomes empty when its
		// key is absent.
		r.setParamInfo(StringUtils.nullToEmpty(jsonData.optString("paramInfo")));
		if(jsonData.has("payInfo")){
			r.setPayInfo(StringUtils.nullToEmpty(jsonData.optString("payInfo")));
		} else {
			r.setPayInfo("");
		}
		r.setFee(StringUtils.nullToEmpty(jsonData.optString("fee")));
		// optInt returns 0 when timeLong is missing or not numeric.
		r.setTimeLong(jsonData.optInt("timeLong"));
		return r;
	}
}
