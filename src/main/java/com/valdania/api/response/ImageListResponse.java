/*
 * Parses the imgList array into Study objects and keeps only those for which
 * Study.isReportApproved, based on the reportApproveFlag value, returns true.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Study;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListResponse extends CheckedResponse {

	private ArrayList<Study> imageList;

	/**
	 * The list is created lazily, so the getter never returns null.
	 */
	public ArrayList<Study> getImageList() {
		if (imageList == null) {
			imageList = new ArrayList<Study>();
		}

		return imageList;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		JSONArray jStudies = jObject.getJSONArray("imgList");
		// Entries are collected in a local list and assigned only at the end, so a failed parse
		// leaves the previous imageList unchanged.
		ArrayList<Study> result = new ArrayList<Study>();

		for (int i = 0; i < jStudies.length(); ++i) {
			JSONObject jStudy = jStudies.getJSONObject(i);
			Study study = new Study();
			study.setHospitalId(StringUtils.nullToEmpty(jStudy
					.optString("hospitalId")));
			study.setStudyId(StringUtils.nullToEmpty(jStudy
					.optString("studyId")));
			study.setAccessNumber(StringUtils.nullToEmpty(jStudy
					.optString("accessionNumber")));
			study.setPatientHosId(StringUtils.nullToEmpty(jStudy
					.optString("patientHosId")));
			study.setPatientName(StringUtils.nullToEmpty(jStudy
					.optString("patientName")));
			// The raw studyDate string is passed through DateUtils.formatDateTimeSeconds before it
			// is stored.
			study.setStudyDate(DateUtils
					.formatDateTimeSeconds(StringUtils.nullToEmpty(jStudy
							.optString("studyDate"))));
			study.setModality(StringUtils.nullToEmpty(jStudy
					.optString("modality")));
			study.setStudyUid(StringUtils.nullToEmpty(jStudy
					.optString("studyUID")));
			study.setHospitalName(StringUtils.nullToEmpty(jStudy
					.optString("hospitalName")));
			study.setImageDesc(StringUtils.nullToEmpty(jStudy
					.optString("imageDesc")));
			study.setImageUrl(StringUtils.nullToEmpty(jStudy
					.optString("imageUrl")));
			study.setPatientRealName(StringUtils.nullToEmpty(jStudy
					.optString("patientRealName")));
			// reportApproveFlag is required: getInt throws if it is missing or not an int, which
			// fails the whole list rather than skipping one study.
			study.setApproveFlag(jStudy.getInt("reportApproveFlag"));

			// 这里要过滤掉没有出报告的
			if (study.isReportApproved()) {
				result.add(study);
			}
		}

		imageList = result;
	}
}
