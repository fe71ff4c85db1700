/*
 * Builds RegNumInfo objects from the "numResource" array, checking each entry as it goes.
 * parseData resets the list after the base parsing step and passes each element to
 * parseNumResource. That method throws on any entry whose numId or resTime fails the blank check,
 * or whose resTimeSign or resNumber is not an integer. One bad entry ends the parse, and the list
 * then holds only the entries read before it.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.RegNumInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NumResourceListResponse extends CheckedResponse {
	private ArrayList<RegNumInfo> numResources;

	public ArrayList<RegNumInfo> getNumResources() {
		if (numResources == null) {
			numResources = new ArrayList<RegNumInfo>();
		}
		return numResources;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		numResources = new ArrayList<RegNumInfo>();
		JSONArray numRes = data.getJSONArray("numResource");
		for (int i=0; i<numRes.length(); i++) {
			JSONObject numResource = numRes.getJSONObject(i);
			numResources.add(parseNumResource(numResource));
		}
	}
	
	public static RegNumInfo parseNumResource(JSONObject jsonNumResource) throws Exception {
		RegNumInfo numResource = new RegNumInfo();
		numResource.setNumId(StringUtils.nullToEmpty(jsonNumResource.optString("numId")));
		// Checked right after reading, so an entry with a blank numId is rejected before any other
		// field is read.
		if( StringUtils.isBlank(numResource.getNumId())){
			throw new Exception("numId is empty or null");
		}
		numResource.setResDate(StringUtils.nullToEmpty(jsonNumResource.optString("resDate")));
		numResource.setHospitalId(StringUtils.nullToEmpty(jsonNumResource.optString("hospitalId")));
		// getInt, unlike optString, throws when the key is absent or the value cannot be read as
		// an int, so both counts are required.
		numResource.setResTimeSign(jsonNumResource.getInt("resTimeSign"));
		numResource.setResNumber(jsonNumResource.getInt("resNumber"));
		numResource.setResTime(StringUtils.nullToEmpty(jsonNumResource.optString("resTime")));
		numResource.setResTimeStr(StringUtils.nullToEmpty(jsonNumResource.optString("resTimeStr")));
		// resTime is checked only after resTimeStr has been stored; when this throws, the
		// half-filled object is dropped along with the rest of the parse.
		if( StringUtils.isBlank(numResource.getResTime())){
			throw new Exception("resTime is empty or null");
		}		
		numResource.setWeekDay(StringUtils.nullToEmpty(jsonNumResource.optString("weekDay")));
		return numResource;
	}
}
