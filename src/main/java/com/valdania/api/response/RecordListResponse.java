/*
 * Converts the dataList array of a successful response into CaseDocument objects, one per element,
 * copying every field as a string by its JSON key. The list is recreated at the start of each
 * parse, so an absent dataList leaves it empty, and the getter creates one lazily so it never
 * returns null.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.CaseDocument;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListResponse extends CheckedResponse {
	private ArrayList<CaseDocument> recordList;

	public ArrayList<CaseDocument> getRecordList() {
		if(recordList==null) {
			recordList=new ArrayList<CaseDocument>();
		}
		return recordList;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		recordList=new ArrayList<CaseDocument>();
		// has() guards the key, so a successful response with no records is not treated as a parse
		// error.
		if(result.has("dataList")) {
			JSONArray array=result.getJSONArray("dataList");
			for(int i=0;i<array.length();i++) {
				JSONObject json=array.getJSONObject(i);
				CaseDocument caseDoc=new CaseDocument();
				// id is read as a string here; optString turns a numeric JSON value into its text
				// form.
				caseDoc.setId(StringUtils.nullToEmpty(json.optString("id")));
				caseDoc.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
				caseDoc.setHosId(StringUtils.nullToEmpty(json.optString("hosId")));
				caseDoc.setBingliId(StringUtils.nullToEmpty(json.optString("bingliId")));
				caseDoc.setSaveTime(StringUtils.nullToEmpty(json.optString("saveTime")));
				caseDoc.setIsDelete(StringUtils.nullToEmpty(json.optString("isDelete")));
				caseDoc.setPatientId(StringUtils.nullToEmpty(json.optString("patientId")));
				caseDoc.setPatientName(StringUtils.nullToEmpty(json.optString("patientName")));
				caseDoc.setBingliLx(StringUtils.nullToEmpty(json.optString("bingliLx")));
				caseDoc.setRysj(StringUtils.nullToEmpty(json.optString("rysj")));
				caseDoc.setCysj(StringUtils.nullToEmpty(json.optString("cysj")));
				caseDoc.setHosName(StringUtils.nullToEmpty(json.optString("hosName")));
				caseDoc.setJzlsh(StringUtils.nullToEmpty(json.optString("jzlsh")));
				caseDoc.setTbCource(StringUtils.nullToEmpty(json.optString("tbCource")));
				// rysjStr and cysjStr are stored alongside the raw rysj and cysj values and do not
				// replace them.
				caseDoc.setRysjStr(StringUtils.nullToEmpty(json.optString("rysjStr")));
				caseDoc.setCysjStr(StringUtils.nullToEmpty(json.optString("cysjStr")));
				recordList.add(caseDoc);
			}
		}
	}
	
}
