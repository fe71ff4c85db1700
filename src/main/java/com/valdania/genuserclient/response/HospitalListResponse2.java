/*
 * Reads the "hos" array into HospitalInfo objects, each with an id from "hosId" and a name from
 * "hosName". parseData loops over the array and hands each element to the static parseHospital,
 * which can also be called on a single hospital object.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListResponse2 extends CheckedResponse {
	/**
	 * Created with the object and never reset in parseData, so a second parse appends to the
	 * entries already held.
	 */
	private ArrayList<HospitalInfo> hospitals = new ArrayList<HospitalInfo>();

	public ArrayList<HospitalInfo> getHospitals() {
		if (hospitals == null) {
			hospitals = new ArrayList<HospitalInfo>();
		}
		return hospitals;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		JSONArray hospitalList = data.getJSONArray("hos");
		for (int i=0; i<hospitalList.length(); i++) {
			JSONObject hospitalInfo = hospitalList.getJSONObject(i);
			hospitals.add(parseHospital(context, hospitalInfo));
		}
	}
	
	/**
	 * The context argument is not read here; an absent "hosId" or "hosName" yields an empty field
	 * through optString rather than an error.
	 */
	public static HospitalInfo parseHospital(Context context, JSONObject jsonData) throws Exception {
		HospitalInfo hospital = new HospitalInfo();
		hospital.setHospitalId(StringUtils.nullToEmpty(jsonData.optString("hosId")));
		hospital.setHospitalName(StringUtils.nullToEmpty(jsonData.optString("hosName")));
		return hospital;
	}
}
