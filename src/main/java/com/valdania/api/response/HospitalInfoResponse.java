/*
 * Parses the response's "hospitalInfo" object into a Hospital2. A record without an ID or name is
 * rejected, and blank descriptive fields are filled from string resources. parseData runs the base
 * parsing first, then hands off to the static parseHospital, which can be called on any hospital
 * JSON object.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Hospital2;
import com.valdania.doctorandpubliclib.R;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class HospitalInfoResponse extends BaseResponse {

	private Hospital2 hospital;

	public Hospital2 getHospital() {
		return hospital;
	}

	@Override
	protected void parseData(Context context, JSONObject json) throws Exception {
		super.parseData(context, json);

		// getJSONObject throws when "hospitalInfo" is absent or is not an object, so parsing fails
		// instead of leaving hospital unset.
		hospital = parseHospital(context, json.getJSONObject("hospitalInfo"));
	}

	public static Hospital2 parseHospital(Context context, JSONObject json) throws Exception { 
        Hospital2 hospital = new Hospital2();
        
        // optString yields an empty string for a missing key, so a missing ID reaches the blank
        // check and throws; for example, {"hospitalName":"A"} fails here.
        hospital.setHospitalId(StringUtils.nullToEmpty(json.optString("hospitalId")));
        if (StringUtils.isBlank(hospital.getHospitalId())) {
        	throw new Exception("hospitalId mustn't be empty");
        }
        
        hospital.setHospitalName(StringUtils.nullToEmpty(json.optString("hospitalName")));
        if (StringUtils.isBlank(hospital.getHospitalName())) {
        	throw new Exception("hospitalName mustn't be empty");
        }
        
        // Description, phone, URL and address are optional: blank values are replaced by the
        // info_nodesc or info_unkown resource text, so callers get placeholder text instead of
        // blanks.
        hospital.setHospitalDesc(StringUtils.nullToEmpty(json.optString("hospitalDesc")));
        if (StringUtils.isBlank(hospital.getHospitalDesc())) {
        	hospital.setHospitalDesc(context.getResources().getString(R.string.info_nodesc));
        }
        
        hospital.setHospitalTel(StringUtils.nullToEmpty(json.optString("hospitalTel")));
        if (StringUtils.isBlank(hospital.getHospitalTel())) {
        	hospital.setHospitalTel(context.getResources().getString(R.string.info_unkown));
        }
        
        hospital.setHospitalUrl(StringUtils.nullToEmpty(json.optString("hospitalUrl")));
        if (StringUtils.isBlank(hospital.getHospitalUrl())) {
        	hospital.setHospitalUrl(context.getResources().getString(R.string.info_unkown));
        }
        
        // The logo has no fallback and may stay empty.
        hospital.setHospitalLogoPhoto(StringUtils.nullToEmpty(json.optString("hospitalLogoPhoto")));
        
        hospital.setHospitalAddr(StringUtils.nullToEmpty(json.optString("hospitalAddr")));
        if (StringUtils.isBlank(hospital.getHospitalAddr())) {
        	hospital.setHospitalAddr(context.getResources().getString(R.string.info_unkown));
        }
        
		return hospital;
	}
}
