/*
 * Shows one hospital's details: photo, phone, web address, street address, a foldable description,
 * a row of hot doctors and a grid of departments. Data loads in a chain of three requests tagged
 * by priority. The info reply (1) triggers the hot-doctor request (3), whose reply triggers the
 * department request (2), and each step shows its data when it succeeds. The hospital object is
 * shared state: every request reads its id, and onSaveInstanceState stores it together with the
 * departments.
 */
package com.valdania.genuserclient.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.response.DoctorListResponse;
import com.valdania.api.model.Department;
import com.valdania.api.model.DepartmentInfo;
import com.valdania.api.model.DoctorInfo;
import com.valdania.api.model.Hospital;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.DepartmentGridAdapter;
import com.valdania.lzbaseapp.adapter.MyGridView;
import com.valdania.genuserclient.request.HospitalIdPagedParams;
import com.valdania.genuserclient.request.HospitalRefParams;
import com.valdania.genuserclient.request.HospitalRequest;
import com.valdania.genuserclient.response.DeptListResponse;
import com.valdania.genuserclient.response.HospitalInfoResponse;
import com.valdania.genuserclient.api2.DeptByParentApi;
import com.valdania.genuserclient.api2.HospitalInfoApi;
import com.valdania.genuserclient.api2.HotDocListApi;
import com.valdania.api.model.HospitalInfo;
import com.valdania.genuserclient.view.DoctorEntryPanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalIntroductActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_HOS_ID = HospitalIntroductActivity.class
			.getName() + ".hosid";
	public static final String EXTRA_DEPT_LIST = HospitalIntroductActivity.class
			.getName() + ".Deptlist";
	public static final String EXTRA_DOCTOR_LIST = HospitalIntroductActivity.class
			.getName() + ".dctorlist";
	public static final String EXTRA_DOCTOR_DESC = HospitalIntroductActivity.class
			.getName() + ".dctordesc";
	private TextView addressText;// 医院地址
	private TextView introText;// 医院介绍
	private TextView phoneText;// 电话
	private TextView unfoldButton;// 展开
	private TextView urlText;// 医院网址
	private ImageView photoView;// 医院图片
	private ImageView unfoldIcon;
	private RelativeLayout unfoldLayout;// 查看全部的布局
	private RelativeLayout moreLayout;// 更多科室
	private DepartmentGridAdapter departmentAdapter;
	private ArrayList<Department> departments;
	private DoctorEntryPanel doctorPanel;
	private MyGridView departmentGrid;
	private Context context = this;
	private HospitalInfo hospital;
	private ArrayList<DoctorInfo> doctors;
	/**
	 * The unfold click reads this to choose between expanding the description and shortening it to
	 * three lines, then flips it.
	 */
	private Boolean collapsed = true;// 医院介绍是否处于收起状态

	@Override
	protected boolean needsDownloadService() {

		return true;
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_hospital_introduction);
		unfoldButton = (TextView) findViewById(R.id.bt_unfold);
		phoneText = (TextView) findViewById(R.id.tv_hi_phone_content);
		phoneText.setOnClickListener(this);
		urlText = (TextView) findViewById(R.id.tv_hi_url_content);
		urlText.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.tv_hi_adress_content);
		photoView = (ImageView) findViewById(R.id.iv_hi_Photo);// 图片
		introText = (TextView) findViewById(R.id.tv_hot_introduct);// 介绍
		departmentGrid = (MyGridView) findViewById(R.id.gv_depart);// 科室
		// 查看详情
		unfoldLayout = (RelativeLayout) findViewById(R.id.rl_unfold_more);
		unfoldLayout.setOnClickListener(this);
		unfoldIcon = (ImageView) findViewById(R.id.iv_unfold_more);
		unfoldIcon.setBackgroundResource(R.drawable.folddown_list);
		moreLayout = (RelativeLayout) findViewById(R.id.rl_hi_more);
		moreLayout.setOnClickListener(this);
		doctorPanel = (DoctorEntryPanel) findViewById(R.id.dep_doctor_panel);// 推荐的医生
		doctorPanel.getRecyclerView().setLayoutManager(
				new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
		doctorPanel.setRCT(15);

	}

	@Override
	protected void initData(Bundle restoreState) {
		toolbar.setTitle(R.string.title_act_hospital_introduction);
		// Only the departments and the hospital come back from saved state; the doctors are
		// fetched again in onServiceReady.
		if (restoreState != null) {
			departments = restoreState.getParcelableArrayList(EXTRA_DEPT_LIST);
			hospital = (HospitalInfo) restoreState.getParcelable(EXTRA_DOCTOR_DESC);
		}
		ViewTreeObserver vto = photoView.getViewTreeObserver();
		// Sets the photo's height from its measured width once, before its first draw; for example
		// a width of 1000 px gives 382 px, because the product is truncated. The first call
		// returns false to cancel that frame, so the new height is laid out before anything is
		// drawn. Later calls return true and let drawing go on.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean preDrawn;

			@Override
			public boolean onPreDraw() {
				boolean done = true;
				if (!preDrawn) {
					preDrawn = true;
					int photoHeight = (int) (photoView.getWidth() * 0.38235295F);
					ViewGroup.LayoutParams params = photoView.getLayoutParams();
					if (params == null) {
						Log.d("INFO", "params == null");
					}
					params.height = photoHeight;
					photoView.setLayoutParams(params);
					done = false;
				}

				return done;
			}
		});
	}

	@Override
	protected void onServiceReady() {
		super.onServiceReady();

		// On a fresh start only the hospital id is known, so the info request starts the chain. On
		// restore the saved data is shown directly and the hot doctors are requested again. Both
		// paths use downloadService, which is why this runs here and not in initData.
		if (!restored) {
			Intent intent = getIntent();
			hospital = new HospitalInfo();
			hospital.setHospitalId(intent.getStringExtra(EXTRA_HOS_ID));
			requestHospitalInfo();
		} else {
			// A hospital saved after a failed info reply holds only its id and is not shown.
			if (hospital.getHospitalDesc() != null) {
				showHospitalInfo();
			}
			showDepartments();
			requestDoctors();
		}

		doctorPanel.setImageDownloader(downloadService);
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);

		// The priority tags the request type: 1 is hospital info, 3 is hot doctors and 2 is
		// departments. Each branch moves on to the next request even when its own reply fails, so
		// one failed step does not stop the rest of the chain.
		if (request.getPriority() == 1) {
			HospitalInfoResponse response = new HospitalInfoResponse();
			boolean loaded = response.handleResponse(this, result);
			if (loaded) {
				hospital = response.getHospitalInfo();
			}
			requestDoctors();
			if (loaded) {
				showHospitalInfo();
			}

		}
		if (request.getPriority() == 3) {

			// If the reply fails, doctors keeps its earlier value, possibly null, and showDoctors
			// then leaves the panel as it was.
			DoctorListResponse response = new DoctorListResponse(
					AppState.heartbeatEnabled, R.string.info_unkown);
			if (response.handleResponse(this, result)) {
				doctors = response.getDoctors();
			}
			requestDepartments();
			showDoctors();
		}
		if (request.getPriority() == 2) {

			DeptListResponse response = new DeptListResponse();
			if (response.handleResponse(this, result)) {
				departments = response.getDeptList();
			}
			showDepartments();
		}
	}

	/**
	 * Does nothing while departments is null. Each call builds a new adapter, and the click
	 * listener looks up departments by the clicked position.
	 */
	public void showDepartments() {

		if (departments != null) {

			departmentAdapter = new DepartmentGridAdapter(context,
					departmentGrid, departments);
			departmentGrid.setAdapter(departmentAdapter);
			departmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The new DepartmentInfo carries only the id and name copied from the clicked
					// item.
					Intent intent = new Intent(context, DoctorListActivity.class);
					DepartmentInfo item = new DepartmentInfo();
					item.setDeptId(departments.get(position).getDeptId());
					item.setDeptName(departments.get(position).getDeptName());
					intent.putExtra(DoctorListActivity.EXTRA_DEP_INFO, item);
					context.startActivity(intent);
				}
			});
		}
	}

	public void showDoctors() {
		if (doctors != null) {
			doctorPanel.setData(doctors);
		}

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	private class PhoneSpan extends ClickableSpan {
		private String phone;

		public PhoneSpan(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Marks start..end of the shared SpannableString, then sets the whole string on the view
	 * again. LinkMovementMethod is what lets the span receive taps. Because this runs once per
	 * match, the last call shows all spans added so far.
	 */
	private void applyLinkSpan(TextView tv, SpannableString spannableString,
			int start, int end, ClickableSpan cs) {
		// 设置高亮样式
		spannableString.setSpan(cs, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置ClickableSpan 点击事件生效
		tv.setText(spannableString);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Text is always read from phoneText. A match is either an optional area code (0, two or three
	 * digits, dash), then seven or eight digits starting with 2–9, then an optional dash and one
	 * to four digits; or 1 followed by ten digits. For example, in "0571-28801234" the area code
	 * "0571-" and then "28801234" match as one number. Each non-empty match gets its own PhoneSpan
	 * over exactly its characters, so several numbers in one field can each be dialled.
	 */
	private void linkifyPhones(TextView tv) {
		SpannableString spannableString = new SpannableString(
				phoneText.getText());

		Pattern pattern = Pattern
				.compile("(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?|((1)\\d{10})");
		Matcher matcher = pattern.matcher(spannableString.toString());
		while (matcher.find()) {
			String number = matcher.group();
			if (!"".equals(number)) {
				int start = matcher.start();
				int end = start + number.length();
				applyLinkSpan(tv, spannableString, start, end, new PhoneSpan(
						number));
			}
		}
	}

	/**
	 * Expects hospital to be filled by a successful info reply, since the description goes
	 * straight into Html.fromHtml. The logo is loaded through downloadService with a fresh
	 * sequence number.
	 */
	public void showHospitalInfo() {
		phoneText.setText(hospital.getHospitalTel());
		linkifyPhones(phoneText);
		urlText.setText(hospital.getHospitalUrl());
		addressText.setText(hospital.getHospitalAddr());
		introText.setText(Html.fromHtml(hospital.getHospitalDesc()));

		ViewTreeObserver textViewObserver = introText.getViewTreeObserver();
		// On the first pass after layout, the unfold row is shown if the last line is ellipsized
		// or there are more than three lines. Otherwise it is made invisible, which keeps its
		// space. That pass returns false to skip the frame, and each later pass returns true. Each
		// call to showHospitalInfo adds another listener.
		textViewObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean laidOut;

			@Override
			public boolean onPreDraw() {
				boolean done = false;
				if (!laidOut) {
					laidOut = true;
					Layout layout = introText.getLayout();
					if (null != layout) {
						int lineCount = layout.getLineCount();
						if (lineCount > 0) {
							int ellipsisCount = layout
									.getEllipsisCount(lineCount - 1);
							if (ellipsisCount > 0 || lineCount > 3) {
								unfoldLayout.setVisibility(View.VISIBLE);
							} else {
								unfoldLayout.setVisibility(View.INVISIBLE);
							}
						}
					}

				} else {
					done = true;
				}

				return done;
			}

		});
		downloadService.displayCached(AppState.nextSequence(),
				hospital.getLogoPhoto(), photoView, true);
	}

	private void requestHospitalInfo() {
		if (canDeliverResult()) {
			HospitalRefParams params = new HospitalRefParams();
			params.setHospitalId(hospital.getHospitalId());
			params.setPriority(1);
			new HospitalInfoApi(this).execute(new ApiRequest[]{params});

			showLoadingDefault(params);
		}
	}

	private void requestDoctors() {
		if (canDeliverResult()) {
			HospitalIdPagedParams params = new HospitalIdPagedParams();
			// Asks for four hot doctors of this hospital.
			params.setCount(4);
			params.setHospitalId(hospital.getHospitalId());
			params.setPriority(3);
			new HotDocListApi(this).execute(new ApiRequest[]{params});
			showLoadingDefault(params);
		}
	}

	private void requestDepartments() {
		if (canDeliverResult()) {
			HospitalRequest params = new HospitalRequest();
			params.setHospitalId(hospital.getHospitalId());
			params.setDeptId("");
			params.setPriority(2);
			new DeptByParentApi(this).execute(new ApiRequest[]{params});
			showLoadingDefault(params);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_unfold_more:// 展开
			// Expanding drops the ellipsis and allows multiple lines. Shortening restores the END
			// ellipsis and a fixed three lines, which matches the three-line test used to show the
			// unfold row.
			if (collapsed) {
				collapsed = false;
				introText.setEllipsize(null);
				introText.setSingleLine(false);
				unfoldButton.setText(R.string.button_fold);
				unfoldIcon.setBackgroundResource(R.drawable.foldup_list);
			} else {
				collapsed = true;
				introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				introText.setLines(3);
				unfoldButton.setText(R.string.button_unfold);
				unfoldIcon.setBackgroundResource(R.drawable.folddown_list);
			}

			break;
		case R.id.tv_hi_url_content: {
			// A URL equal to the unknown-text string only shows a toast. Otherwise the displayed
			// text is opened with ACTION_VIEW, and a device without a handler gets a log entry
			// instead of a crash.
			if (hospital.getHospitalUrl().toString().trim()
					.equals(context.getString(R.string.info_unkown))) {
				ToastUtil.showLong(context, context.getString(R.string.info_unkown));
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(urlText.getText().toString().trim());
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w("INFO", "no activity for " + content_url, e);
				}
			}
			break;
		}
		case R.id.rl_hi_more: {// 更多科室

			// Only the hospital id and name are copied into a new Hospital for the department
			// list.
			Intent intent = new Intent(context, DepartmentListActivity.class);
			Hospital item = new Hospital();
			item.setHospitalId(hospital.getHospitalId());
			item.setHospitalName(hospital.getHospitalName());
			intent.putExtra(DepartmentListActivity.hospitalKey, item);
			context.startActivity(intent);
			break;
		}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These two are what initData reads back. The doctors list is not saved and is requested
		// again on restore.
		outState.putParcelable(EXTRA_DOCTOR_DESC, hospital);
		outState.putParcelableArrayList(EXTRA_DEPT_LIST, departments);
	}
}
