/*
 * Builds a UserInfo from the userInfo object of a successful response, copying address, region
 * codes and names, contact details and identity fields. getJSONObject makes the userInfo key
 * required, and getUserInfo stays null until a parse succeeds.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.UserInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject result) throws Exception {
		super.parseData(context, result);
		JSONObject json=result.getJSONObject("userInfo");
		userInfo=new UserInfo();
		// address is set only when the key exists, so an absent address keeps whatever value
		// UserInfo starts with instead of an empty string.
		if(json.has("address")) {
			userInfo.setAddress(StringUtils.nullToEmpty(json.optString("address")));
		}
		userInfo.setCity(StringUtils.nullToEmpty(json.optString("city")));
		userInfo.setArea(StringUtils.nullToEmpty(json.optString("area")));
		userInfo.setEmail(StringUtils.nullToEmpty(json.optString("email")));
		userInfo.setIdCard(StringUtils.nullToEmpty(json.optString("idCard")));
		userInfo.setUserMobile(StringUtils.nullToEmpty(json.optString("userMobile")));
		userInfo.setProvince(StringUtils.nullToEmpty(json.optString("province")));
		// The JSON keys userNickName and userPhoto map to setNickName and setPhoto.
		userInfo.setNickName(StringUtils.nullToEmpty(json.optString("userNickName")));
		userInfo.setUserName(StringUtils.nullToEmpty(json.optString("userName")));
		
		userInfo.setCityName(StringUtils.nullToEmpty(json.optString("cityName")));
		userInfo.setProvinceName(StringUtils.nullToEmpty(json.optString("provinceName")));
		userInfo.setAreaName(StringUtils.nullToEmpty(json.optString("areaName")));
		userInfo.setPhoto(StringUtils.nullToEmpty(json.optString("userPhoto")));
		userInfo.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
	}

}
