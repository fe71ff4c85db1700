/*
 * Builds the department list from the deptList array after the inherited checked parse. Every
 * entry must carry a non-blank deptId and deptName, while deptHisId may be absent.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Department;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptListResponse extends CheckedResponse {

	private ArrayList<Department> depts;

	public ArrayList<Department> getDepts() {
		// The list is created lazily, so callers get an empty list rather than null before or
		// without a parse.
		if (depts == null) {
			depts = new ArrayList<Department>();
		}

		return depts;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

		// The field is replaced before the loop, so an invalid entry leaves it holding only the
		// entries parsed before it.
		depts = new ArrayList<Department>();
		JSONArray jDepts = jObject.getJSONArray("deptList");
		for (int i = 0; i < jDepts.length(); ++i) {
			JSONObject jDept = jDepts.getJSONObject(i);

			Department info = new Department();
			info.setDeptId(StringUtils.nullToEmpty(jDept.optString("deptId")));
			info.setDeptName(StringUtils.nullToEmpty(jDept
					.optString("deptName")));
			if (StringUtils.isBlank(info.getDeptId())
					|| StringUtils.isBlank(info.getDeptName())) {
				throw new Exception("The deptId or deptName is null or empty");
			}

			info.setDeptHisId(StringUtils.nullToEmpty(jDept
					.optString("deptHisId")));
			depts.add(info);
		}
	}
}
