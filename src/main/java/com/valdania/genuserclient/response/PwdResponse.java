/*
 * Reads the "pwd" string from the reply after the base parsing, storing an empty string when the
 * key is missing.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PwdResponse extends BaseResponse {

	private String pwd;

	public final String getPwd() {
		return pwd;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		this.pwd = StringUtils.nullToEmpty(data.optString("pwd"));
	}
}
