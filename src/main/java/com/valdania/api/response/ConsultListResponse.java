/*
 * Turns the consultList array of a response into ConsultMessage objects and keeps them for
 * getConsults, which hands back an empty list rather than null when nothing has been parsed.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ConsultMessage;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ConsultListResponse.java
 * @Description: 咨询列表
 * 
 */
public class ConsultListResponse extends CheckedResponse {
	// 咨询列表
	private ArrayList<ConsultMessage> consults;

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// getJSONArray throws if consultList is absent or not an array, so the whole parse fails
		// instead of yielding an empty list.
		JSONArray consultList = data.getJSONArray("consultList");
		consults = new ArrayList<ConsultMessage>();
		for (int i = 0; i < consultList.length(); i++) {
			ConsultMessage consult = new ConsultMessage();
			JSONObject jsonObject = consultList.getJSONObject(i);
			// Missing numeric fields read as 0 through optLong and optInt.
			consult.setMsgId(jsonObject.optLong("msgId"));
			consult.setMsgType(jsonObject.optInt("msgType"));
			consult.setMonitorId(jsonObject.optLong("monitorId"));
			consult.setMsgTime(StringUtils.nullToEmpty(jsonObject.optString("msgTime")));
			consult.setContent(StringUtils.nullToEmpty(jsonObject.optString("content")));
			consults.add(consult);
		}
	}

	public ArrayList<ConsultMessage> getConsults() {
		if (consults == null) {
			consults = new ArrayList<ConsultMessage>();
		}
		return consults;
	}

}
