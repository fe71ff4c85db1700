/*
 * Builds a VersionInfo from the required "versionInfo" object, without calling the base parser
 * first.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.model.VersionInfo;

import org.json.JSONObject;

public class VersionResponse extends BaseResponse {

	private VersionInfo versionInfo;

	public final VersionInfo getVersionInfo() {
		return versionInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {

		JSONObject jsonVersionInfo = data.getJSONObject("versionInfo");

		this.versionInfo = new VersionInfo();
		this.versionInfo.setDescription(jsonVersionInfo.optString("versionDesc"));
		// updateFlag is required; any nonzero value, such as 2, means true, and 0 means false.
		this.versionInfo.setUpdateFlag(jsonVersionInfo.getInt("updateFlag") != 0);
		this.versionInfo.setUrl(jsonVersionInfo.optString("url"));
		this.versionInfo.setVersion(jsonVersionInfo.optString("version"));
	}
}
