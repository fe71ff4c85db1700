/*
 * Runs the inherited CheckedResponse parsing first, then stores the cancelNum string, which is
 * empty when the key is absent.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class CancelNumResponse extends CheckedResponse {

	private String cancelNum;

	public String getCancelNum() {
		return cancelNum;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);
		cancelNum = StringUtils.nullToEmpty(jObject.optString("cancelNum"));
	}
}
