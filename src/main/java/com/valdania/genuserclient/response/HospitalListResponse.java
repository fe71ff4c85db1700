/*
 * Reads the "hospitalList" array into HospitalInfo entries, one per JSON object, through a static
 * parser. The parser requires an id and a name and fills blank optional fields with a resource
 * string.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.R;
import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListResponse extends CheckedResponse {

	private ArrayList<HospitalInfo> hospitalList;

	/**
	 * Creating the list here means parseData and getHospitalList find it non-null from the start.
	 */
	public HospitalListResponse() {
		hospitalList = new ArrayList<HospitalInfo>();
	}

	public ArrayList<HospitalInfo> getHospitalList() {
		if (hospitalList == null) {
			hospitalList = new ArrayList<HospitalInfo>();
		}
		return hospitalList;
	}

	/**
	 * Each entry is appended to the current list, which is not cleared first. One bad entry throws
	 * and leaves the entries before it in place.
	 */
	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {

		JSONArray jsonList = data.getJSONArray("hospitalList");

		for (int i = 0; i < jsonList.length(); i++) {
			JSONObject jsonHospital = jsonList.getJSONObject(i);
			HospitalInfo hospital = parseHospital(context, jsonHospital);
			this.hospitalList.add(hospital);
		}
	}

	/**
	 * Id and name must be non-blank or it throws; tel, address, url and logo fall back to
	 * info_unkown. Unlike parseHospitalInfo, it reads no description, and the logo also gets a
	 * fallback.
	 */
	public static HospitalInfo parseHospital(Context context,
			JSONObject jsonHospital) throws Exception {
		HospitalInfo hospitalInfo = new HospitalInfo();

		hospitalInfo.setHospitalId(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalId")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalId())) {
			throw new Exception("hospitalId mustn't be empty");
		}
		hospitalInfo.setHospitalName(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalName")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalName())) {
			throw new Exception("hospitalName mustn't be empty");
		}
		hospitalInfo.setHospitalTel(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalTel")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalTel())) {
			hospitalInfo
					.setHospitalTel(context.getResources().getString(R.string.info_unkown));
		}

		hospitalInfo.setHospitalAddr(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalAddr")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalAddr())) {
			hospitalInfo.setHospitalAddr(context.getResources()
					.getString(R.string.info_unkown));
		}

		hospitalInfo.setHospitalUrl(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalUrl")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalUrl())) {
			hospitalInfo
					.setHospitalUrl(context.getResources().getString(R.string.info_unkown));
		}

		hospitalInfo.setLogoPhoto(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalLogoPhoto")));
		if (StringUtils.isBlank(hospitalInfo.getLogoPhoto())) {
			hospitalInfo
					.setLogoPhoto(context.getResources().getString(R.string.info_unkown));
		}

		return hospitalInfo;
	}
}
