/*
 * Turns the dataList array of a successful response into ExamineRecord objects, copying each field
 * by its JSON key. parseData resets the list before reading, so a response without dataList yields
 * an empty list instead of keeping earlier data, and getExamineList never returns null.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ExamineRecord;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamineListResponse extends CheckedResponse {
	private ArrayList<ExamineRecord> examineList;

	public ArrayList<ExamineRecord> getExamineList() {
		if(examineList==null) {
			examineList=new ArrayList<ExamineRecord>();
		}
		return examineList;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		examineList=new ArrayList<ExamineRecord>();
		// A missing dataList key is not an error here, because has() guards the read.
		if(result.has("dataList")) {
			JSONArray array=result.getJSONArray("dataList");
			for(int i=0;i<array.length();i++) {
				// getJSONObject throws if an element is not an object, which stops the parse and
				// fails the response.
				JSONObject json=array.getJSONObject(i);
				ExamineRecord examine=new ExamineRecord();
				// optInt gives 0 when id is missing or not numeric, so a 0 cannot be told apart
				// from an absent id.
				examine.setId(json.optInt("id"));
				examine.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
				examine.setHosId(StringUtils.nullToEmpty(json.optString("hosId")));
				examine.setStudyPk(StringUtils.nullToEmpty(json.optString("studyPk")));
				examine.setSaveTime(StringUtils.nullToEmpty(json.optString("saveTime")));
				examine.setIsDelete(StringUtils.nullToEmpty(json.optString("isDelete")));
				examine.setExamineNumber(StringUtils.nullToEmpty(json.optString("examineNumber")));
				examine.setPatientId(StringUtils.nullToEmpty(json.optString("patientId")));
				examine.setPatientName(StringUtils.nullToEmpty(json.optString("patientName")));
				examine.setExamineDate(StringUtils.nullToEmpty(json.optString("examineDate")));
				examine.setExamineType(StringUtils.nullToEmpty(json.optString("examineType")));
				examine.setHosName(StringUtils.nullToEmpty(json.optString("hosName")));
				examine.setReportDetail(StringUtils.nullToEmpty(json.optString("reportDetail")));
				examine.setExamineDateStr(StringUtils.nullToEmpty(json.optString("examineDateStr")));
				examineList.add(examine);
			}
		}
	}
	
}
