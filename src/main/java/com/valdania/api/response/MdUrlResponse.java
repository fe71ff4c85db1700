/*
 * Reads mdUrl and viewType from a successful response, rejecting an empty mdUrl and defaulting
 * viewType to "0".
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class MdUrlResponse extends BaseResponse {
	private String mdUrl;
	private String viewType;

	public final String getMdUrl() {
		return mdUrl;
	}

	public String getViewType() {
		return viewType;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		mdUrl=StringUtils.nullToEmpty(result.optString("mdUrl"));
		if("".equals(mdUrl)) {
			// handleResponse catches this, shows the message "mdUrl error" if showError is set,
			// and returns false.
			throw new Exception("mdUrl error");
		}
		viewType=StringUtils.nullToEmpty(result.optString("viewType"));
		if("".equals(viewType)) {
			viewType="0";
		}
	}

	
}
