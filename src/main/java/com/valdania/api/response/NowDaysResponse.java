/*
 * Reads the current validity period in days as an int.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

/**
 * @Title: NowDaysResponse.java
 * @Description: 有效期（天）
 * 
 */
public class NowDaysResponse extends BaseResponse {
	// 当前有效期
	private int nowDays;

	public int getNowDays() {
		return nowDays;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// optInt gives 0 when nowDays is missing or cannot be read as a number.
		nowDays = data.optInt("nowDays");
	}
}
