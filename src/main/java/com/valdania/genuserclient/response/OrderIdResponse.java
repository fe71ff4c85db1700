/*
 * Reads the "orderId" string from the reply after the base parsing, storing an empty string when
 * the key is missing.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class OrderIdResponse extends BaseResponse {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		this.orderId = StringUtils.nullToEmpty(data.optString("orderId"));
	}
}
