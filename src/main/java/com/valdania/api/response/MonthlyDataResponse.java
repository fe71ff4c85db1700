/*
 * Converts the datas array into per-month PregnancyMonthData entries and exposes them through
 * getMonthlyData.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.FetalDevelopmentItem;
import com.valdania.api.model.PregnancyMonthData;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: MonthlyDataResponse.java
 * @Description: 产检请求
 * 
 */
public class MonthlyDataResponse extends BaseResponse {
	// 每月数据
	private ArrayList<FetalDevelopmentItem> monthlyData;

	/**
	 * Returns null until parseData has run, since the list is only created there.
	 */
	public ArrayList<FetalDevelopmentItem> getMonthlyData() {
		return monthlyData;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// A missing or non-array datas key throws and stops parsing before the list is created.
		JSONArray jsonArray = data.getJSONArray("datas");
		monthlyData = new ArrayList<FetalDevelopmentItem>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// PregnancyMonthData objects are stored in a FetalDevelopmentItem list, so that type
			// must stay assignable to it.
			PregnancyMonthData monthly = new PregnancyMonthData();
			// month falls back to 0 when absent; length and weight are kept as strings, not
			// numbers.
			monthly.setMonth(jsonObject.optInt("month"));
			monthly.setInfo(StringUtils.nullToEmpty(jsonObject.optString("info")));
			monthly.setPregnancyMonth(StringUtils.nullToEmpty(jsonObject.optString("pregnancyMonth")));
			monthly.setCreateTime(StringUtils.nullToEmpty(jsonObject.optString("createTime")));
			monthly.setLength(StringUtils.nullToEmpty(jsonObject.optString("length")));
			monthly.setWeight(StringUtils.nullToEmpty(jsonObject.optString("weight")));
			monthlyData.add(monthly);
		}
	}

}
