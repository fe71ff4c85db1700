/*
 * Builds a HospitalInfo from the "hospitalInfo" object after the base parsing. The public static
 * parser checks the required fields and substitutes resource strings for blank optional ones.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class HospitalInfoResponse extends BaseResponse {

	private HospitalInfo hospitalInfo;

	public HospitalInfo getHospitalInfo() {
		return hospitalInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		JSONObject jsonHospital = data.getJSONObject("hospitalInfo");

		this.hospitalInfo = parseHospitalInfo(context, jsonHospital);

	}

	/**
	 * Id and name are required, and a blank value throws, ending the parse. A blank description
	 * falls back to info_nodesc, and a blank tel, url or address falls back to the info_unkown
	 * resource string.
	 */
	public static HospitalInfo parseHospitalInfo(Context context,
			JSONObject jsonHospital) throws Exception {
		HospitalInfo hospitalInfo = new HospitalInfo();
		hospitalInfo.setHospitalId(StringUtils
				.nullToEmpty(jsonHospital.optString("hospitalId")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalId())) {
			throw new Exception("hospitalId mustn't be empty");
		}
		hospitalInfo.setHospitalName(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalName")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalName())) {
			throw new Exception("hospitalName mustn't be empty");
		}
		hospitalInfo.setHospitalDesc(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalDesc")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalDesc())) {
			hospitalInfo.setHospitalDesc(context.getResources().getString(
					R.string.info_nodesc));
		}
		hospitalInfo.setHospitalTel(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalTel")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalTel())) {
			hospitalInfo
					.setHospitalTel(context.getResources().getString(R.string.info_unkown));
		}
		hospitalInfo.setHospitalUrl(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalUrl")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalUrl())) {
			hospitalInfo
					.setHospitalUrl(context.getResources().getString(R.string.info_unkown));
		}
		// The logo has no fallback and may stay empty.
		hospitalInfo.setLogoPhoto(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalLogoPhoto")));
		hospitalInfo.setHospitalAddr(StringUtils.nullToEmpty(jsonHospital
				.optString("hospitalAddr")));
		if (StringUtils.isBlank(hospitalInfo.getHospitalAddr())) {
			hospitalInfo.setHospitalAddr(context.getResources()
					.getString(R.string.info_unkown));
		}

		return hospitalInfo;
	}
}
