/*
 * Keeps the "patientId" string of the reply, empty when absent; parseData reads it without calling
 * the base parser first.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PatientIdResponse extends BaseResponse {

	private String patientId;
	
	@Override
	protected void parseData(Context restContext, JSONObject data)
			throws Exception {
		
		this.patientId = StringUtils.nullToEmpty(data.optString("patientId"));
	}

}
