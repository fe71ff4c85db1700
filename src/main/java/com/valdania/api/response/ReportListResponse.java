/*
 * Maps the dataList array of a successful response to InspectionReport objects. It translates the
 * server's short keys bgdh, bgDate and bgType into report number, test date and report type. The
 * list is reset on each parse and stays empty when dataList is absent.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.InspectionReport;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListResponse extends CheckedResponse {
	private ArrayList<InspectionReport> reportList;

	public ArrayList<InspectionReport> getReportList() {
		if(reportList==null) {
			reportList=new ArrayList<InspectionReport>();
		}
		return reportList;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		reportList=new ArrayList<InspectionReport>();
		if(result.has("dataList")) {
			JSONArray array=result.getJSONArray("dataList");
			for(int i=0;i<array.length();i++) {
				JSONObject json=array.getJSONObject(i);
				InspectionReport inspection=new InspectionReport();
				// optInt turns a missing or non-numeric id into 0.
				inspection.setId(json.optInt("id"));
				inspection.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
				inspection.setHosId(StringUtils.nullToEmpty(json.optString("hosId")));
				inspection.setReportNo(StringUtils.nullToEmpty(json.optString("bgdh")));
				inspection.setSaveTime(StringUtils.nullToEmpty(json.optString("saveTime")));
				inspection.setIsDelete(StringUtils.nullToEmpty(json.optString("isDelete")));
				inspection.setPatientId(StringUtils.nullToEmpty(json.optString("patientId")));
				inspection.setPatientName(StringUtils.nullToEmpty(json.optString("patientName")));
				inspection.setTestDate(StringUtils.nullToEmpty(json.optString("bgDate")));
				inspection.setReportType(StringUtils.nullToEmpty(json.optString("bgType")));
				inspection.setHosName(StringUtils.nullToEmpty(json.optString("hosName")));
				// reportDetail is kept here as a plain string and is not parsed further.
				inspection.setReportDetail(StringUtils.nullToEmpty(json.optString("reportDetail")));
				// This second setTestDate overwrites the bgDate value set above with bgDateStr
				// when that key is present; otherwise optString falls back to whatever
				// getReportTime returns.
				inspection.setTestDate(StringUtils.nullToEmpty(json.optString("bgDateStr", inspection.getReportTime())));
				
				reportList.add(inspection);
			}
		}
	}
	
}
