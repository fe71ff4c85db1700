/*
 * Reads a study URL reply whose shape depends on the integer "urlType". Type 5 carries only a
 * department, types 1 and 4 carry a check state, type 4 carries a list of URLs, and the rest carry
 * a single URL. Getters return whatever parseData stored, so fields that belong to other types
 * stay null.
 */
package com.valdania.genuserclient.response;

import android.content.Context;
import android.os.Parcelable;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.model.CheckData;
import com.my.androidlib.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyUrlResponse extends BaseResponse {

	private int urlType;

	public final String[] getUrlArray() {
		return urlArray;
	}

	private String studyPk;

	public final String getStudyPk() {
		return studyPk;
	}

	private String hospitalId;

	public final String getHospitalId() {
		return hospitalId;
	}

	private String deptName;  //部门名

	private String deptId;  //部门id



	private String url;

	public final String getUrl() {
		return url;
	}

	private String[] urlArray;

	public final int getUrlType() {
		return urlType;
	}

	private Parcelable checkInfo;

	public final Parcelable getCheckInfo() {
		return checkInfo;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDeptId() {
		return deptId;
	}

	/**
	 * Null unless urlType was 1 or 4.
	 */
	public final CheckData getCheckState() {
		return (CheckData) checkInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		// getInt throws when urlType is missing, failing the parse.
		this.urlType = data.getInt("urlType");
		// Type 5 returns early, leaving url, urlArray, checkInfo, studyPk and hospitalId null.
		if (this.urlType == 5) {
			this.deptName = data.optString("deptName");
			this.deptId = data.optString("deptId");
			System.out.println("name = "+this.deptName);
			System.out.println("id = "+this.deptId);
			return;
		}

		// For these types checkData and its int state are required, or the parse throws.
		if (this.urlType == 1 || this.urlType == 4) {
			JSONObject checkData = data.getJSONObject("checkData");

			CheckData checkInfo = new CheckData();
			checkInfo.setState(checkData.getInt("state"));
			checkInfo.setStateText(StringUtils.nullToEmpty(checkData.optString("stateText")));
			this.checkInfo = checkInfo;
		}

		if (this.urlType != 4) {
			this.url = StringUtils.nullToEmpty(data.optString("url"));
		} else {
			// checkInfo is set here because type 4 passed the block above. Only state 1 fills
			// urlArray, so ["a","b"] gives two entries; any other state leaves it null.
			if (((CheckData) this.checkInfo).getState() == 1) {
				JSONArray urlArray = data.getJSONArray("url"); // url为一个url列表
				this.urlArray = new String[urlArray.length()];
				for (int i = 0; i < urlArray.length(); i++) {
					this.urlArray[i] = urlArray.optString(i);
				}
			}
		}

		this.studyPk = StringUtils.nullToEmpty(data.optString("studyPk"));
		this.hospitalId = StringUtils.nullToEmpty(data.optString("hospitalId"));
	}

}
