/*
 * Builds a Rate from the required "rate" object after the base parsing, copying string fields as
 * empty when absent and int fields as 0.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.model.Rate;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class RateResponse extends BaseResponse {

	private Rate rate;

	public Rate getRate() {
		return rate;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		JSONObject jsonRate = data.getJSONObject("rate");
		this.rate = new Rate();
		rate.setUserId(StringUtils.nullToEmpty(jsonRate.optString("docUserId")));
		rate.setUserId(StringUtils.nullToEmpty(jsonRate.optString("userId")));
		// optLong yields 0 for a missing or unreadable value, so the id becomes "0"; 1024 becomes
		// "1024".
		rate.setOrderId("" + jsonRate.optLong("orderId"));
		// Missing handle, manner and status values read as 0.
		rate.setHandle(jsonRate.optInt("handle"));
		rate.setManner(jsonRate.optInt("manner"));
		rate.setContent(StringUtils.nullToEmpty(jsonRate.optString("content")));
		rate.setCreateTime(StringUtils.nullToEmpty(jsonRate.optString("createTime")));
		rate.setStatus(jsonRate.optInt("status"));
		rate.setRecommend(StringUtils.nullToEmpty(jsonRate.optString("recommend")));
		rate.setRegType(StringUtils.nullToEmpty(jsonRate.optString("regType")));
		rate.setDocName(StringUtils.nullToEmpty(jsonRate.optString("docName")));
		rate.setId(StringUtils.nullToEmpty(jsonRate.optString("id")));

	}

}
