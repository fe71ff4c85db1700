/*
 * Parses a picture save reply without going through parseData. msg and result go into the
 * inherited fields, and on success parsePic reads savePath and showPath from the pic object.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.PicInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PicSaveResponse extends BaseResponse {

	private PicInfo pic;

	public boolean parse(Context context, String text) {
		boolean result = false;
		// Any exception, such as invalid JSON or a missing pic object, is caught, printed and
		// turned into a false result.
		try {
			JSONObject jObject = new JSONObject(text);
			message = StringUtils.nullToEmpty(jObject.optString("msg"));
			resultCode = StringUtils.nullToEmpty(jObject.optString("result"));

			if (isSuccess()) {
				parsePic(context, jObject);
				result = true;
			} else {
				result = handleFailure(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public void parsePic(Context context, JSONObject jObject) throws Exception {
		pic = new PicInfo();
		JSONObject jPic = jObject.getJSONObject("pic");

		pic.setSavePath(StringUtils.nullToEmpty(jPic.optString("savePath")));
		pic.setShowPath(StringUtils.nullToEmpty(jPic.optString("showPath")));
	}

	public PicInfo getPic() {
		return pic;
	}

	@Override
	protected boolean handleFailure(Context context) {
		return false;
	}

}
