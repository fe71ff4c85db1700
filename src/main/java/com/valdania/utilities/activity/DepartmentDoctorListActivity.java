/*
 * Lists the members of one department and filters them by name as the user types. The department
 * arrives as a parcelable intent extra. Once the service is bound, members are fetched by
 * department id, unless a logged-in session already holds a non-empty list. The reply stores the
 * full list in allDoctors. showDoctors copies whatever list it gets into filteredDoctors, which
 * backs a new adapter each time. A toolbar text view opens the department introduction page with
 * this department's id.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.api.model.DoctorInfo;
import com.valdania.api.request.UserListRequest;
import com.valdania.api.QueryDoctorListRequest;
import com.valdania.api.response.DoctorListResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.intent.ActivityLauncher;
import com.valdania.utilities.intent.ExtrasBuilder;
import com.valdania.utilities.intent.RequestIds;
import com.valdania.utilities.view.DoctorItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.WaitWidget2;

import java.util.ArrayList;

/**
 * 科室团队页面、根据科室ID查询相关成员
 *
 */
public class DepartmentDoctorListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which callers put the Department parcelable, despite the key's
	 * wording.
	 */
	public static final String departNameExtra = DepartmentDoctorListActivity.class.getSimpleName() + ".DepartmentName";

	private ListView doctorListView;                //科室团队成员列表
	private TextView emptyView, countView;          //没有数据时显示、科室团队成员数
	private WaitWidget2 waitView;                   // f5刷新图标

	private EditText searchEdit;                    //搜索框
	private ImageView clearButton, searchButton;    //清除搜索内容的X号、搜索按钮

	@FieldConfig(index = 3)
	private Department departmentInfo;              //传过来的科室信息

	/**
	 * Full member list from the last accepted reply; filterDoctors always reads from it, so
	 * filtering never narrows an already filtered list.
	 */
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<DoctorInfo> allDoctors;       //查询科室ID相关成员结果，所有数据


	/**
	 * Backs the adapter and is rebuilt by showDoctors; filterDoctors clears and refills it in
	 * place.
	 */
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<DoctorInfo> filteredDoctors; //查询科室ID相关成员结果，过滤后数据


	 // 用户选择 doctor 事件监听器
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			onDoctorItemClick((DoctorItemView) view);
		}
	};

	 // 用户选定 doctor 响应事件。
	protected void onDoctorItemClick(DoctorItemView view) {
	}

	@Override
	public boolean shouldSkipSetup() {
		return true;
	}

	@Override
	public void onServiceBound() {
		super.onServiceBound();
		// Reuses the held list only for a logged-in user with at least one member; otherwise a
		// fresh request is sent.
		if (loggedIn && allDoctors != null && !allDoctors.isEmpty()) {
			showDoctors(filteredDoctors);
		} else {
			loadDoctors();
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_department_doctorlist);

		doctorListView = (ListView) findViewById(R.id.lv); //科室成员列表
		emptyView = (TextView) findViewById(R.id.tv_nodata);
		waitView = (WaitWidget2) findViewById(R.id.wait_view);
		countView = (TextView) findViewById(R.id.tv_doc_count);
		searchEdit = (EditText) findViewById(R.id.et_search_content);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		clearButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.iv_search);
		searchButton.setOnClickListener(this);
		TextView toolbarRightTxtView = (TextView) findViewById(R.id.tv_dl_introduction);
		toolbarRightTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes only the department id, which DepartmentDesActivity reads from
				// departIdExtra to fetch the introduction.
				ActivityLauncher.launch(DepartmentDoctorListActivity.this, DepartmentDoctorListActivity.class.getName(),
						DepartmentDesActivity.class.getName(), new ExtrasBuilder().putString(
								DepartmentDesActivity.departIdExtra, departmentInfo.getDeptId()));
			}
		});
		addSearchListener();
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
		toolbar.setToolbarBg(R.color.toolbar_color);
		// On a restore the intent is not reread, so departmentInfo keeps whatever value it already
		// holds, and the next line dereferences it.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			departmentInfo = intent.getParcelableExtra(departNameExtra);
		}
		toolbar.setLeftTitle(departmentInfo.getDeptName());
	}

	private void showDoctors(ArrayList<DoctorInfo> doctors) {
		// The format string takes one integer, the member count shown above the list.
		String msgFormat = getCountFormat();

		// A null or empty list shows the empty view with a count of 0 and leaves filteredDoctors
		// unchanged.
		if (doctors != null && doctors.size() != 0) {
			// Copies the argument, so passing filteredDoctors itself is harmless and allDoctors is
			// never the adapter's list.
			filteredDoctors = new ArrayList<>(doctors);
			DoctorAdapter adapter = new DoctorAdapter();
			doctorListView.setAdapter(adapter);
			doctorListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			countView.setText(String.format(msgFormat, doctors.size()));
		} else {
			doctorListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			countView.setText(String.format(msgFormat, 0));
		}
	}

	private String getCountFormat() {

		return resources.getString(R.string.info_doc_count_in_dept);
	}

	private void addSearchListener() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: members "Li Ming", "Wang Li" and "Zhang Wei" with text "Li" leave two
				// matches, so the count shows 2. The match uses String.contains and is
				// case-sensitive.
				if (!TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.VISIBLE);
					filterDoctors(); //输入内容后过滤一遍
					showDoctors(filteredDoctors);
				} else {
					clearButton.setVisibility(View.GONE);
					// Empty text restores the full list, or the empty state if nothing was loaded.
					if (allDoctors != null && allDoctors.size() != 0) {
						showDoctors(allDoctors);
					} else {
						showDoctors(null);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	//根据科室Id查询科室团队成员列表
	private void loadDoctors() {
		if (isIdle()) {
			UserListRequest request = new UserListRequest();
			request.setDeptId(departmentInfo.getDeptId());

			delegate.executeTaskTracked(new QueryDoctorListRequest(delegate), request, true, true);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult response) {
		super.onUnhandled(request, response);
		// handleResponse decides whether the reply is usable; only then are allDoctors and the
		// view updated.
		DoctorListResponse resp = new DoctorListResponse(RequestIds.enabled, R.string.info_unkown);
		if (resp.handleResponse(this, response)) {
			allDoctors = resp.getDoctors();
			showDoctors(resp.getDoctors());
		}
	}

	public class DoctorAdapter extends ArrayAdapter<DoctorInfo> {

		public DoctorAdapter() {
			super(DepartmentDoctorListActivity.this, 0, filteredDoctors);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads from filteredDoctors, the same list passed to the adapter's constructor, so
			// position indexes match getCount.
			final DoctorInfo doctor = filteredDoctors.get(position);

			View view = convertView;
			// The click listener is attached only to newly created rows; reused DoctorItemView
			// rows keep theirs and are rebound to the new doctor.
			if (view == null || !(view instanceof DoctorItemView)) {
				view = new DoctorItemView(DepartmentDoctorListActivity.this);
				view.setOnClickListener(itemClickListener);
				((DoctorItemView) view).bindData(doctor, position, downloadService);
			} else {
				((DoctorItemView) view).bindData(doctor, position, downloadService);
			}

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			// Setting empty text already fires the watcher's empty branch; the explicit call then
			// shows the full list again, or the empty state if allDoctors is null.
			searchEdit.setText("");
			showDoctors(allDoctors);
		}
	}

	/**
	 * 过滤器：按输入内容从全部成员中筛选姓名包含该内容的成员
	 */
	private void filterDoctors() {
		// Does nothing when no members are loaded or the text is blank, leaving filteredDoctors as
		// it was.
		if (allDoctors != null && allDoctors.size() > 0
				&& !StringUtils.isBlank(searchEdit.getText().toString())) {
			filteredDoctors.clear();
			for (DoctorInfo doctor : allDoctors) {
				if (doctor.getDoctorName().contains(searchEdit.getText().toString())) {
					filteredDoctors.add(doctor);
				}
			}
		}
	}
}
