/*
 * Reads the hosList array of a successful response into Hospital2 objects through parseHospital.
 * parseHospital is public and static, so it can also be called on a single hospital object. The
 * list starts empty and is replaced on each parse.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Hospital2;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListResponse2 extends CheckedResponse {
	private ArrayList<Hospital2> hosList=new ArrayList<Hospital2>();

	public ArrayList<Hospital2> getHosList() {
		return hosList;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		hosList=new ArrayList<Hospital2>();
		// A missing hosList key makes getJSONArray throw, so the response fails instead of
		// returning an empty list.
		JSONArray array=result.getJSONArray("hosList");
		for(int i=0;i<array.length();i++) {
			JSONObject json=array.getJSONObject(i);
			Hospital2 hos=parseHospital(json);
			hosList.add(hos);
		}
	}
	
	public static Hospital2 parseHospital(JSONObject json) throws Exception {
		Hospital2 hos=new Hospital2();
		// The JSON keys carry a hos prefix while the setters use Hospital names, and hosPhoto maps
		// to the logo photo.
		hos.setHospitalName(StringUtils.nullToEmpty(json.optString("hosName")));
		hos.setHospitalId(StringUtils.nullToEmpty(json.optString("hosId")));
		hos.setHospitalAddr(StringUtils.nullToEmpty(json.optString("hosAddr")));
		hos.setHospitalTel(StringUtils.nullToEmpty(json.optString("hosTel")));
		hos.setHosLevel(StringUtils.nullToEmpty(json.optString("hosLevel")));
		hos.setHospitalLogoPhoto(StringUtils.nullToEmpty(json.optString("hosPhoto")));
		return hos;
	}
}
