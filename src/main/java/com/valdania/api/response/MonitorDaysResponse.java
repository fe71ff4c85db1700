/*
 * Holds the monitorDays string from a response.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

/**
 * @Title: MonitorDaysResponse.java
 * @Description: 有效监测时间
 * 
 */
public class MonitorDaysResponse extends BaseResponse {
	private String monitorDays;

	public String getMonitorDays() {
		return monitorDays;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		// When the key is absent the field is not set, so getMonitorDays returns null rather than
		// an empty string.
		if (data.has("monitorDays")) {
			monitorDays = StringUtils.nullToEmpty(data.optString("monitorDays"));
		}
	}
}
