/*
 * Shows one hospital's contact details, description and departments, loading them through a chain
 * of tracked requests. onServiceBound starts with the hospital query, and onUnhandled tells the
 * replies apart by request priority. Priority 1 brings the hospital and triggers the department
 * list; 2 brings the departments and fires one request per department; 3 brings each department's
 * sub-list, keyed by the request tag. DepartmentAdapter draws the list once every department has
 * answered, and the hospital id travels through the global RequestIds.APP_CODE, set from the
 * launch intent.
 */
package com.valdania.utilities.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.request.HospitalDeptRequest;
import com.valdania.api.request.HospitalQueryRequest;
import com.valdania.api.response.DeptListResponse;
import com.valdania.api.response.HospitalInfoResponse;
import com.valdania.api.BigDeptRequest;
import com.valdania.api.GetDeptByParentRequest;
import com.valdania.api.HospitalInfoRequest;
import com.valdania.api.model.Department;
import com.valdania.api.model.Hospital2;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.valdania.utilities.intent.ActivityLauncher;
import com.valdania.utilities.intent.ExtrasBuilder;
import com.valdania.utilities.intent.RequestIds;
import com.valdania.utilities.view.DepartmentListView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示医院信息
 */
public class HospitalProfileActivity extends BaseActivity
		implements View.OnClickListener
{
	/**
	 * Intent extra carrying the hospital id, read in onCreated only on a fresh start.
	 */
	public final static String EXTRA_HOS_ID = HospitalProfileActivity.class.getSimpleName() + ".HosId";

	private TextView phoneView;
	private TextView urlView;
	private TextView addressView;
	private TextView introView;
	private TextView unfoldButton;

	private ImageView photoView;
	private ImageView unfoldArrow;
	private RelativeLayout unfoldLayout;

	/**
	 * While true, a click on the unfold row shows the full description and sets this false; while
	 * false, a click restores three lines with an end ellipsis.
	 */
	@FieldConfig
	private boolean expanded = true;

	@FieldConfig(index = 3)
	private Hospital2 hospital;

	/**
	 * Top-level departments from the priority 2 reply; DepartmentAdapter also uses this list as
	 * its backing data.
	 */
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<Department> departments;
	/**
	 * Sub-lists keyed by department id from priority 3 replies. It stays null until the first
	 * reply arrives, and its size compared with departments decides when the list is drawn.
	 */
	private Map<String, ArrayList<Department>> doctorsByDepartment;

	private ListViewForScrollView departmentList;

	@Override protected void initLayout()
	{
		setContentView(R.layout.activity_hospital_profile);

		unfoldButton = (TextView) findViewById(R.id.bt_unfold);

		phoneView = (TextView) findViewById(R.id.tv_hi_phone_content);
		phoneView.setOnClickListener(this);

		urlView = (TextView) findViewById(R.id.tv_hi_url_content);
		urlView.setOnClickListener(this);

		addressView = (TextView) findViewById(R.id.tv_hi_adress_content);
		photoView = (ImageView) findViewById(R.id.iv_hi_Photo);
		introView = (TextView) findViewById(R.id.tv_hot_introduct);
		departmentList = (ListViewForScrollView) findViewById(R.id.lv_department);
		unfoldLayout = (RelativeLayout) findViewById(R.id.rl_unfold_more);
		unfoldLayout.setOnClickListener(this);
		unfoldArrow = (ImageView) findViewById(R.id.iv_unfold_more);
		unfoldArrow.setBackgroundResource(R.mipmap.folddown_list);
	}

	@Override protected void onCreated(Bundle savedInstanceState)
	{
		toolbar.setLeftArrow(R.mipmap.backwhite_all);

		// Sizes the photo to the screen width while keeping the bitmap's aspect ratio, so a
		// 1080×540 bitmap on a 720-pixel-wide screen gives a height of 720*540/1080 = 360.
		Point size = new Point();
		AndroidUtils.getScreenSize(this, size);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hos1080);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		ViewGroup.LayoutParams params = photoView.getLayoutParams();
		params.height = (int) ((float) size.x * height / width);
		photoView.setLayoutParams(params);
		// Only a fresh start reads the id; after recreation APP_CODE keeps the value it already
		// holds.
		if (savedInstanceState == null) {
			RequestIds.APP_CODE = getIntent().getStringExtra(EXTRA_HOS_ID);
		}
	}

	@Override public boolean shouldSkipSetup()
	{
		return true;
	}

	@Override public void onServiceBound()
	{
		super.onServiceBound();
		// With no login and no tracked task pending, loading starts over from a hospital holding
		// only the id; otherwise the page binds the hospital and departments it already has.
		if (!loggedIn && !delegate.hasPendingTasks()) {
			hospital = new Hospital2();
			hospital.setHospitalId(RequestIds.APP_CODE);
			requestHospital();
		}
		else {
			bindHospitalInfo();
			showDepartments();
			// The doctors per department are not saved, so a recreated page asks for them again.
			if (departments != null && doctorsByDepartment == null) {
				for (Department dept : departments) {
					requestDepartmentDoctors(dept.getDeptId());
				}
			}
		}
	}

	@Override protected void onUnhandled(ApiRequest request, HttpResult ret)
	{
		super.onUnhandled(request, ret);
		// If the hospital reply fails, hospital keeps only its id, but binding and the department
		// request go ahead either way.
		if (request.getPriority() == 1) {
			HospitalInfoResponse response = new HospitalInfoResponse();
			if (response.handleResponse(this, ret)) {
				hospital = response.getHospital();
			}
			bindHospitalInfo();
			requestDoctors();
		}
		else if (request.getPriority() == 2) {
			DeptListResponse response = new DeptListResponse();
			if (response.handleResponse(this, ret)) {
				// An empty list sends no per-department request, so the priority 3 branch never
				// runs and showDepartments is not called from this chain.
				departments = response.getDepts();
				for (Department dept : departments) {
					requestDepartmentDoctors(dept.getDeptId());
				}
			}
		}
		else if (request.getPriority() == 3) {
			DeptListResponse response = new DeptListResponse();
			// A failed reply still stores an empty list under its tag, so the answer count can
			// reach departments.size(): with 4 departments, the fourth reply of any outcome draws
			// the list.
			if (doctorsByDepartment == null) {
				doctorsByDepartment = new HashMap<String, ArrayList<Department>>();
			}
			ArrayList<Department> doctors = new ArrayList<Department>();
			if (response.handleResponse(this, ret)) {
				doctors = response.getDepts();
			}
			doctorsByDepartment.put((String) request.getTag(), doctors);
			if (departments.size() == doctorsByDepartment.size()) {
				showDepartments();
			}
		}
	}

	/**
	 * Builds a fresh adapter over departments on each call and does nothing while departments is
	 * null.
	 */
	private void showDepartments()
	{
		if (departments != null) {
			DepartmentAdapter adapter = new DepartmentAdapter(this);
			departmentList.setAdapter(adapter);
		}
	}

	private void bindHospitalInfo()
	{
		phoneView.setText(hospital.getHospitalTel());
		urlView.setText(hospital.getHospitalUrl());
		addressView.setText(hospital.getHospitalAddr());
		if (!StringUtils.isBlank(hospital.getHospitalDesc())) {
			introView.setText(Html.fromHtml(hospital.getHospitalDesc()));
		}
		// Measures the description on its next draw and shows the unfold row if the last line is
		// ellipsized or there are more than three lines, otherwise hides it while keeping its
		// space. The first pass returns false, which cancels that draw so the visibility change
		// applies first, and later passes return true. Each call of bindHospitalInfo adds another
		// listener.
		introView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean checked;

			@Override public boolean onPreDraw()
			{
				if (!checked) {
					checked = true; // 防止重绘造成多次触发
					Layout layout = introView.getLayout();
					if (layout != null) {
						int lineCount = layout.getLineCount();
						if (lineCount > 0) {
							if (layout.getEllipsisCount(lineCount - 1) > 0 || lineCount > 3) {
								unfoldLayout.setVisibility(View.VISIBLE);
							}
							else {
								unfoldLayout.setVisibility(View.INVISIBLE);
							}
						}
					}
					return false;
				}
				else {
					return true;
				}
			}
		});
		// The logo loads through downloadService under a fresh id from RequestIds.nextRequestId.
		downloadService.displayCached(RequestIds.nextRequestId(), hospital.getLogoUrl(), photoView, true);
	}

	private void requestHospital()
	{
		// Sent only when isIdle() holds, and requestDoctors has the same guard; per-department
		// requests have no such guard and are sent even while others are running.
		if (isIdle()) {
			HospitalQueryRequest request = new HospitalQueryRequest();
			request.setHospitalId(hospital.getHospitalId());
			request.setPriority(1);
			delegate.executeTaskTracked(new HospitalInfoRequest(delegate), request, true, true);
		}
	}

	private void requestDoctors()
	{
		if (isIdle()) {
			HospitalDeptRequest request = new HospitalDeptRequest();
			request.setHospitalId(hospital.getHospitalId());
			// An empty department id asks for the top-level list, and the answer returns as
			// priority 2.
			request.setDeptId("");
			request.setPriority(2);
			delegate.executeTaskTracked(new BigDeptRequest(delegate), request, true, true);
		}
	}

	private void requestDepartmentDoctors(String deptId)
	{
		HospitalDeptRequest request = new HospitalDeptRequest();
		request.setHospitalId(hospital.getHospitalId());
		request.setDeptId(deptId);
		// The tag echoes the department id so that onUnhandled can key the reply in
		// doctorsByDepartment.
		request.setTag(deptId);
		request.setPriority(3);
		delegate.executeTaskTracked(new GetDeptByParentRequest(delegate), request, true, true);
	}

	@Override public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.rl_unfold_more) {
			if (expanded) {
				expanded = false;
				introView.setEllipsize(null);
				introView.setSingleLine(false);
				unfoldButton.setText(R.string.button_fold);
				unfoldArrow.setBackgroundResource(R.mipmap.foldup_list);
			}
			else {
				expanded = true;
				introView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				introView.setLines(3);
				unfoldButton.setText(R.string.button_show_more);
				unfoldArrow.setBackgroundResource(R.mipmap.folddown_list);
			}
		}
		else if (id == R.id.tv_hi_url_content) {
			// If the stored URL equals the "unknown" text, that text is toasted instead; otherwise
			// the address is read from the view, and a missing handler is only logged.
			if (!hospital.getHospitalUrl().trim().equals(getString(R.string.info_unkown))) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(urlView.getText().toString().trim());
				intent.setData(content_url);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					Log.w("INFO", "no activity for " + content_url, e);
				}
			}
			else {
				ToastUtil.show(this, getString(R.string.info_unkown));
			}
		}
		else if (id == R.id.tv_hi_phone_content) {
			// The same "unknown" check applies to the phone number; the dial intent uses a tel:
			// URI built from the view's text and is started in a new task.
			if (!hospital.getHospitalTel().trim().equals(getString(R.string.info_unkown))) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneView.getText().toString().trim()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else {
				ToastUtil.show(this, getString(R.string.info_unkown));
			}
		}
	}

	/**
	 * Each row is a DepartmentListView given the department's name and its sub-list.
	 */
	private class DepartmentAdapter extends ArrayAdapter<Department>
	{

		DepartmentAdapter(Context context)
		{
			super(context, 0, departments);
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			final Department data = departments.get(position);
			DepartmentListView view;
			// A recycled row is reused only when it is a DepartmentListView.
			if (convertView != null && convertView instanceof DepartmentListView) {
				view = (DepartmentListView) convertView;
				Logger.log("getView", view.toString() + " " + data.getDeptName() + " " + data.getDeptId());
			}
			else {
				view = new DepartmentListView(HospitalProfileActivity.this);
				convertView = view;
			}
			// Until a department's reply arrives, its row gets an empty list rather than null.
			ArrayList<Department> doctors = doctorsByDepartment != null ? doctorsByDepartment.get(data.getDeptId()) : null;
			view.setDepartmentData(data.getDeptName(), doctors != null ? doctors : new ArrayList<Department>());
			view.setOnClickListener(new DepartmentListView.OnDepartmentClickListener() {
				@Override public void onDepartmentClick(Department department)
				{
					// A click opens DepartmentDoctorListActivity through ActivityLauncher, passing
					// this class's name, the target's name and the clicked department as a
					// parcelable extra.
					ActivityLauncher.launch(HospitalProfileActivity.this,
							HospitalProfileActivity.class.getName(),
							DepartmentDoctorListActivity.class.getName(),
							new ExtrasBuilder().putParcelable(DepartmentDoctorListActivity.departNameExtra, department));
				}
			});
			return convertView;
		}
	}

}
