/*
 * Reads a single "payFee" string from the response data after the parent's parsing and exposes it
 * through getPayFee; the value stays null until parseData runs.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

import com.my.androidlib.util.StringUtils;

public class PayFeeParser extends BaseResponse {

	private String payFee;

	public String getPayFee() {
		return payFee;
	}

	@Override
	protected void parseData(Context context, JSONObject jsonData) throws Exception {
		super.parseData(context, jsonData);

		payFee = StringUtils.nullToEmpty(jsonData.optString("payFee"));
	}

}
