/*
 * Handles a purchase or redeem reply whose status, message and monitorId all sit at the top level
 * of the JSON, parsed through parseJson rather than parseData.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

/**
 * @Title: ResultResponse.java
 * @Description: 购买、兑换请求
 * 
 */
public class ResultResponse extends BaseResponse {
	// 监测ID
	private String monitorId;

	public String getMonitorId() {
		return monitorId;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
	}

	public boolean parseJson(Context context, String json) {
		boolean success = false;

		try {
			JSONObject jsonObject = new JSONObject(json);
			// message and resultCode are inherited fields and are set before isSuccess is asked.
			message = StringUtils.nullToEmpty(jsonObject.optString("msg"));
			resultCode = StringUtils.nullToEmpty(jsonObject.optString("result"));
			if (isSuccess()) {
				parseMonitorId(context, jsonObject);
				success = true;
			} else {
				// handleFailure is overridden below to return false, so any unsuccessful result
				// makes parseJson return false.
				success = handleFailure(context);
			}
		} catch (Exception e) {
			// Malformed JSON or a failing step is only printed, and false is returned.
			e.printStackTrace();
		}

		return success;
	}

	public void parseMonitorId(Context context, JSONObject data) throws Exception {
		monitorId = StringUtils.nullToEmpty(data.optString("monitorId"));
	}

	@Override
	protected boolean handleFailure(Context context) {
		return false;
	}
}
