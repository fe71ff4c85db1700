/*
 * Turns the "imgList" array of a checked server response into CheckReport objects, one per
 * element, each holding six string fields copied from it. parseData runs the base class parsing
 * first and then builds the list, which getExamImages hands to callers.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.CheckReport;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamImageListResponse extends CheckedResponse {
	private ArrayList<CheckReport> examImages;

	/**
	 * Before parseData has run the field is null, so an empty list is made here and callers never
	 * receive null.
	 */
	public ArrayList<CheckReport> getExamImages() {
		if (examImages == null) {
			examImages = new ArrayList<CheckReport>();
		}
		return examImages;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		// A new list on each parse, so parsing again replaces entries instead of appending; if
		// "imgList" is absent, getJSONArray throws and the list stays empty.
		examImages = new ArrayList<CheckReport>();
		JSONArray imgs = data.getJSONArray("imgList");
		
		for (int i=0; i<imgs.length(); i++) {
			JSONObject imgInfo = imgs.getJSONObject(i);
			CheckReport img = new CheckReport();
			// optString gives an empty string for an absent key, so a missing field becomes empty
			// rather than failing the parse.
			img.setPatientId(StringUtils.nullToEmpty(imgInfo.optString("patientId")));
			img.setExamineNumber(StringUtils.nullToEmpty(imgInfo.optString("examineNumber")));
			img.setExamineDateStr(StringUtils.nullToEmpty(imgInfo.optString("examineDateStr")));
			img.setExamineBodyPart(StringUtils.nullToEmpty(imgInfo.optString("examineBodyPart")));
			img.setStudyPk(StringUtils.nullToEmpty(imgInfo.optString("studyPk")));
			img.setHospitalId(StringUtils.nullToEmpty(imgInfo.optString("hospitalId")));
			examImages.add(img);
		}
	}

}
