/*
 * Reads the "rateList" array into Rate objects through the static parseRate, which maps two
 * integer scores and six string fields from each element. parseData adds to the list created with
 * the object and does not clear it first.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.Rate;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateListResponse extends CheckedResponse {
	private ArrayList<Rate> rates = new ArrayList<Rate>();

	public ArrayList<Rate> getRates() {
		if (rates == null) {
			rates = new ArrayList<Rate>();
		}
		return rates;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		JSONArray rateList = data.getJSONArray("rateList");
		for (int i=0; i<rateList.length(); i++) {
			JSONObject rateInfo = rateList.getJSONObject(i);
			rates.add(parseRate(context,rateInfo));
		}
	}
	
	public static Rate parseRate(Context context, JSONObject jsonData) throws Exception {
		Rate rate = new Rate();
		// handle and manner use optInt, which gives 0 for an absent or non-numeric value, so a
		// rating with no scores still parses.
		rate.setHandle(jsonData.optInt("handle"));
		rate.setManner(jsonData.optInt("manner"));
		rate.setPatientName(StringUtils.nullToEmpty(jsonData.optString("patientName")));
		rate.setRecommend(StringUtils.nullToEmpty(jsonData.optString("recommend")));
		rate.setCreateTime(StringUtils.nullToEmpty(jsonData.optString("createTime")));
		rate.setRegType(StringUtils.nullToEmpty(jsonData.optString("regType")));
		rate.setContent(StringUtils.nullToEmpty(jsonData.optString("content")));
		// The id stays a string and is empty when the key is absent.
		rate.setId(StringUtils.nullToEmpty(jsonData.optString("id")));
		return rate;
	}
}
