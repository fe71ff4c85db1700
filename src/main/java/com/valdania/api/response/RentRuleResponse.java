/*
 * Reads the rent agreement text from the nested hosRent object.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

/**
 * @Title: RentRuleResponse.java
 * @Description: 设备租借请求
 * 
 */
public class RentRuleResponse  extends BaseResponse{
	//设备租借协议
	private String rentRule;
	
	public String getRentRule() {
		return rentRule;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// Without hosRent the field stays null; with it, getJSONObject throws unless hosRent is a
		// JSON object.
		if(data.has("hosRent")){
			JSONObject hosRent = data.getJSONObject("hosRent");
			rentRule = StringUtils.nullToEmpty(hosRent.optString("rentRule"));	
		}
	}
}
