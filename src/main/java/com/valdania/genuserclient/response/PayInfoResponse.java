/*
 * Reads the "payInfo" string from the reply after the base parsing, storing an empty string when
 * the key is missing.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PayInfoResponse extends BaseResponse {

	private String payInfo;

	public final String getPayInfo() {
		return payInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		this.payInfo = StringUtils.nullToEmpty(data.optString("payInfo"));

	}

}
