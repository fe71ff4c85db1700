/*
 * Reads the "deptList" array into Department entries after the base checks, requiring every entry
 * to have a non-blank id and name.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.api.model.Department;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptListResponse extends CheckedResponse {

	private ArrayList<Department> deptList;

	/**
	 * Creates an empty list on first call, so callers get a list even before or without parsing.
	 */
	public ArrayList<Department> getDeptList() {
		if (deptList == null) {
			deptList = new ArrayList<Department>();
		}
		return deptList;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		// A fresh list replaces any earlier one. If an entry fails the check, the entries added
		// before it stay in the list.
		this.deptList = new ArrayList<Department>();
		JSONArray jsonList = data.getJSONArray("deptList");
		for (int i = 0; i < jsonList.length(); i++) {
			JSONObject jsonDept = jsonList.getJSONObject(i);
			Department dept = new Department();
			dept.setDeptId(StringUtils.nullToEmpty(jsonDept.optString("deptId")));
			dept.setDeptName(StringUtils.nullToEmpty(jsonDept.optString("deptName")));
			if (StringUtils.isBlank(dept.getDeptId())
					|| StringUtils.isBlank(dept.getDeptName())) {
				throw new Exception("The deptId or deptName is null or empty");
			}
			this.deptList.add(dept);
		}
	}

}
