/*
 * Reads the required integer noReadCount from a successful response; getInt throws when the value
 * is missing or not numeric, which fails the response.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

public class UnreadCountResponse extends BaseResponse {
	private int noReadCount;

	public int getNoReadCount() {
		return noReadCount;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		noReadCount=result.getInt("noReadCount");
	}
	
}
