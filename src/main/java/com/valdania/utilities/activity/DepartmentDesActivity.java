/*
 * Shows one department's name and its introduction rendered from HTML. On creation it reads the
 * department id from the launching intent and either displays a department already held or sends a
 * detail request for that id. The reply arrives in onUnhandled, where it is parsed, stored in
 * department and shown through the same showDepartment method.
 */
package com.valdania.utilities.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.valdania.api.model.DepartmentInfo;
import com.valdania.api.request.DeptRequest;
import com.valdania.api.QueryDeptInfoRequest;
import com.valdania.api.response.DeptInfoResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;

/**
 * 科室项目介绍页面
 *
 */

public class DepartmentDesActivity extends BaseActivity {

	/**
	 * Intent extra key, prefixed with this class's simple name; callers put the department id
	 * under it.
	 */
	public static final String departIdExtra = DepartmentDesActivity.class.getSimpleName() + ".departid";

	private TextView departNameView;
	private TextView introView; //科室简介

	@FieldConfig
	private String departId; //传过来的科室id

	@FieldConfig(index = 3)
	private DepartmentInfo department; //获取科室详情实体类

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_department_des);

		departNameView = (TextView) findViewById(R.id.tv_depart);
		introView = (TextView) findViewById(R.id.tv_depart_introduct);
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		toolbar.setLeftArrow(R.mipmap.backwhite_all);

		departId = getIntent().getStringExtra(departIdExtra);

		// When a department is already held, no request is sent and it is shown;
		// otherwise the details are fetched by id.
		if (department != null) {
			showDepartment();
		} else {
			loadDepartment();
		}
	}

	// 获取科室详情
	private void loadDepartment() {
		// The request is sent only when isIdle() is true; otherwise nothing is sent and no retry
		// follows.
		if (isIdle()) {
			DeptRequest request = new DeptRequest();
			request.setDeptId(departId);
			delegate.executeTaskTracked(new QueryDeptInfoRequest(delegate), request, true, true);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult response) {
		super.onUnhandled(request, response);
		DeptInfoResponse departInfoResponse = new DeptInfoResponse();
		// Only a reply that handleResponse accepts replaces department, so a rejected reply leaves
		// the views as they were.
		if (departInfoResponse.handleResponse(this, response)) {
			department = departInfoResponse.getDeptInfo();
			showDepartment();
		}
	}

	private void showDepartment() {
		// Skips a null department, so the text views are only set once details exist.
		if (this.department != null) {
			departNameView.setText(department.getName());
			introView.setText(Html.fromHtml(department.getIntroduction()));  //格式化显示科室简介
		}
	}
}
