/*
 * Keeps the orderId value of a response, read after the inherited parsing step.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

/**
 * @Title: OrderResponse.java
 * @Description: 用户查询n个未完成订单
 * 
 */
public class OrderResponse extends CheckedResponse {
	// 订单ID
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		// A missing orderId reads as an empty string through optString.
		orderId = StringUtils.nullToEmpty(data.optString("orderId"));
	}
}
