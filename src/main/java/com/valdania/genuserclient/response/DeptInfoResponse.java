/*
 * Builds a DeptInfo from the "deptInfo" object after the base parsing. The parser is public and
 * static, so it can be called on any single department object.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.api.model.DeptInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class DeptInfoResponse extends BaseResponse {

	private DeptInfo deptInfo;

	public DeptInfo getDeptInfo() {
		return deptInfo;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		JSONObject jsonObject = data.getJSONObject("deptInfo");

		this.deptInfo = parseDeptInfo(context, jsonObject);
	}

	/**
	 * Id and name are required: a blank value throws and aborts the parse. A blank description is
	 * replaced by the info_nodesc resource string.
	 */
	public static DeptInfo parseDeptInfo(Context context, JSONObject jsonObject)
			throws Exception {
		DeptInfo deptInfo = new DeptInfo();
		deptInfo.setDeptId(StringUtils.nullToEmpty(jsonObject.optString("deptId")));
		if (StringUtils.isBlank(deptInfo.getId())) {
			throw new Exception("deptId mustn't be empty");
		}
		deptInfo.setDeptName(StringUtils.nullToEmpty(jsonObject.optString("deptName")));
		if (StringUtils.isBlank(deptInfo.getName())) {
			throw new Exception("deptName mustn't be empty");
		}
		deptInfo.setDeptDesc(StringUtils.nullToEmpty(jsonObject.optString("deptDesc")));
		if (StringUtils.isBlank(deptInfo.getIntroduction())) {
			deptInfo.setDeptDesc(context.getResources().getString(R.string.info_nodesc));
		}
		return deptInfo;
	}
}
