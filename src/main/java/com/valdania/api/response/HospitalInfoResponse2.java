/*
 * Builds HospitalInfo entries from the infoList array; getInfos returns an empty list instead of
 * null when parseData has not filled it.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: HospitalInfoResponse2.java
 * @Description: 查询全部分娩须知,进入须知,免费监测说明
 * 
 */
public class HospitalInfoResponse2 extends CheckedResponse {
	// 医院须知列表
	private List<HospitalInfo> infos;

	public List<HospitalInfo> getInfos() {
		if (infos == null) {
			infos = new ArrayList<HospitalInfo>();
		}
		return infos;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// 医院须知列表
		JSONArray infoList = data.getJSONArray("infoList");
		// The list is rebuilt on each parse, so a second call replaces earlier entries rather than
		// appending.
		infos = new ArrayList<HospitalInfo>();
		for (int i = 0; i < infoList.length(); i++) {
			HospitalInfo hospitalInfo = new HospitalInfo();
			JSONObject jsonObject = infoList.getJSONObject(i);
			// The JSON key is hosId while the model field is hospitalId; missing keys read as
			// empty strings via optString.
			hospitalInfo.setHospitalId(StringUtils.nullToEmpty(jsonObject.optString("hosId")));
			hospitalInfo.setDateType(StringUtils.nullToEmpty(jsonObject.optString("dateType")));
			hospitalInfo.setInfo(StringUtils.nullToEmpty(jsonObject.optString("info")));

			infos.add(hospitalInfo);
		}
	}
}
