/*
 * Parses a clinic record reply: after the base parse, it reads three strings from the content
 * object into a MedicalRecord.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.MedicalRecord;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class ClinicRecordResponse extends BaseResponse {

	private MedicalRecord record;

	public MedicalRecord getRecord() {
		return record;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

		// A record is created even when content is absent, so getRecord returns a non-null,
		// unfilled object after any successful parse.
		record = new MedicalRecord();
		if (jObject.has("content")) {
			JSONObject jRecord = jObject.getJSONObject("content");
			record.setRecordId(StringUtils.nullToEmpty(jRecord
					.optString("binglijlid")));
			record.setRecordTime(StringUtils.nullToEmpty(jRecord
					.optString("binglijlsj")));
			record.setHtml(StringUtils.nullToEmpty(jRecord
					.optString("binglihtml")));
		}
	}
}
