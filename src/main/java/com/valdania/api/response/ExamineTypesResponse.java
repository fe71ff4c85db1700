/*
 * Reads examineTypeList as plain strings into a list that getExamineTypes returns, empty rather
 * than null before parsing.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ExamineTypesResponse.java
 * @Description: 产检项目列表请求
 *
 */
public class ExamineTypesResponse extends BaseResponse {
	// 产检项目类型列表
	private ArrayList<String> examineTypes;
	
	public ArrayList<String> getExamineTypes() {
		if(examineTypes == null){
			examineTypes = new ArrayList<String>();
		}
		return examineTypes;
	}

	@Override
	protected void parseData(Context context, JSONObject data)
			throws Exception {
		super.parseData(context, data);
		examineTypes = new ArrayList<String>();
		JSONArray jsonArray = data.getJSONArray("examineTypeList");
		for(int i = 0;i<jsonArray.length();i++){
			// The cast throws ClassCastException for any element that is not a JSON string, such
			// as a number or JSON null, ending the parse.
			String type = (String) jsonArray.get(i);
			examineTypes.add(type);
		}
		
		
	}
}
