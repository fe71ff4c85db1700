/*
 * Reads appUrl from a successful response body into a string that getAppUrl returns; it stays null
 * until a parse succeeds.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class AppUrlResponse extends BaseResponse {
	private String appUrl;

	public String getAppUrl() {
		return appUrl;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		appUrl=StringUtils.nullToEmpty(result.optString("appUrl"));
	}

}
