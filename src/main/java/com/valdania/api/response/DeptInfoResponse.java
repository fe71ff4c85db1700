/*
 * Reads the deptInfo object into a DeptInfo through the static parseDeptInfo, which can be called
 * on any department JSON object.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.DeptInfo;
import com.valdania.doctorandpubliclib.R;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class DeptInfoResponse extends BaseResponse {

	private DeptInfo deptInfo;

	public static DeptInfo parseDeptInfo(Context context, JSONObject jDept)
			throws Exception {
		DeptInfo info = new DeptInfo();
		info.setDeptId(StringUtils.nullToEmpty(jDept.optString("deptId")));
		// The check reads the value back through getId. A blank deptId, and likewise a blank
		// deptName below, fails the whole parse.
		if (StringUtils.isBlank(info.getId())) {
			throw new Exception("deptId mustn't be empty");
		}

		info.setDeptName(StringUtils.nullToEmpty(jDept.optString("deptName")));
		if (StringUtils.isBlank(info.getName())) {
			throw new Exception("deptName mustn't be empty");
		}

		info.setDeptDesc(StringUtils.nullToEmpty(jDept.optString("deptDesc")));
		// A blank description is replaced by the info_nodesc string resource from the given
		// context, so a fallback text is stored instead of an empty one.
		if (StringUtils.isBlank(info.getIntroduction())) {
			info.setDeptDesc(context.getResources().getString(
					R.string.info_nodesc));
		}

		return info;
	}

	public DeptInfo getDeptInfo() {
		return deptInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

		JSONObject jDept = jObject.getJSONObject("deptInfo");
		deptInfo = parseDeptInfo(context, jDept);
	}
}
