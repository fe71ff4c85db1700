/*
 * Maps the hosFunc object, whose keys are the strings 1 through 8, onto the eight function fields
 * of a HosFunInfo.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.HosFunInfo;

import org.json.JSONObject;

public class HospitalFunctionResponse extends BaseResponse {

	private HosFunInfo hospitalFunction;

	public HosFunInfo getHospitalFunction() {
		return hospitalFunction;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

		// When hosFunc is absent, the object is kept exactly as constructed, so the getter is
		// non-null after a successful parse.
		hospitalFunction = new HosFunInfo();
		if (jObject.has("hosFunc")) {
			JSONObject jFunc = jObject.getJSONObject("hosFunc");
			// optInt returns 0 when a key is missing or not numeric, so an absent flag reads as 0
			// instead of failing the parse.
			hospitalFunction.setFunc1(jFunc.optInt("1"));
			hospitalFunction.setFunc2(jFunc.optInt("2"));
			hospitalFunction.setFunc3(jFunc.optInt("3"));
			hospitalFunction.setFunc4(jFunc.optInt("4"));
			hospitalFunction.setFunc5(jFunc.optInt("5"));
			hospitalFunction.setFunc6(jFunc.optInt("6"));
			hospitalFunction.setFunc7(jFunc.optInt("7"));
			hospitalFunction.setFunc8(jFunc.optInt("8"));
		}
	}
}
