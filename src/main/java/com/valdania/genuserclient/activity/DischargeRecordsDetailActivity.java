/*
 * Shows a report's HTML in a WebView and lets the user save the report. initData takes the
 * CheckReport from the intent or from saved state, hides the save view if the saved flag is "1",
 * and requests the report detail with priority 1. onRequestFinished tells responses apart by
 * priority: 1 loads the HTML, and anything else is treated as the save result. The toolbar's nav
 * icon and the Back key both restart ImageQueryActivity or ImageReportListActivity with CLEAR_TOP,
 * depending on AppState.fromQuery.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdania.api.response.MedicalRecordResponse;
import com.valdania.api.SaveConResultRequest;
import com.valdania.api.request.ReportSearchRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.api2.QueryDetailRequest;
import com.valdania.genuserclient.request.StudyParams;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.util.ToastUtil;

public class DischargeRecordsDetailActivity extends BaseActivity implements View.OnClickListener {

	public static final String reportKey = DischargeRecordsDetailActivity.class.getName() + ".report";
	private CheckReport report;
	private WebView webView;
	private TextView saveView;

	@Override
	protected int getWaitViewId() {
		// The horizontal progress bar is used as the wait indicator.
		return R.id.horizontal_pbr;
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_dis_record_detail);
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv);
		// JavaScript is turned on and zoom is allowed. The wide viewport and overview mode fit the
		// page to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	private void requestReportDetail(final CheckReport item) {
		if (canDeliverResult()) {
			final StudyParams req = new StudyParams();
			req.setHosId(item.getHospitalId());
			req.setReportType(item.getReportType());
			req.setSearchId(item.getSearchId());
			req.setExaminType(item.getExaminType());
			req.setStudyPk(item.getStudyPk());
			// Priority 1 routes the response to the HTML branch.
			req.setPriority(1);
			new QueryDetailRequest(this).execute(req);
			showLoadingDefault(req);
		}
	}

	/**
	 * Sends the save request, with report type "2" and the report's hospital id. No priority is set
	 * here, so its response is handled by the save branch.
	 */
	private void saveReport() {
		if (canDeliverResult()) {
			final ReportSearchRequest req = new ReportSearchRequest();
			req.setSearchId(report.getSearchId());
			req.setReportType("2");
			req.setHospitalId(report.getHospitalId());
			new SaveConResultRequest(this).execute(req);
			showLoadingDefault(req);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(reportKey, report);
	}

	@Override
	protected void onRequestFinished(com.my.androidlib.http.ApiRequest req, com.my.androidlib.http.HttpResult rsp) {
		super.onRequestFinished(req, rsp);
		if (req.getPriority() == 1) {
			MedicalRecordResponse mrrp = new MedicalRecordResponse();
			if (mrrp.handleResponse(this, rsp)) {
				// The base URL about:blank gives relative links in the HTML nothing real to
				// resolve against.
				webView.loadDataWithBaseURL("about:blank", mrrp.getDetail().getHtml().toString(), "text/html", "utf-8", null);
			} else {
				ToastUtil.show(this, mrrp.getMessage());
			}
		} else {

			BaseResponse br = new BaseResponse();
			if (br.handleResponse(this, rsp)) {
				// Both handleResponse and isSuccess must pass. The saved flag then changes only on
				// this copy of the report, and that copy is what onSaveInstanceState stores.
				if(br.isSuccess()) {
					ToastUtil.show(this, R.string.text_toast_save_ok);
					saveView.setVisibility(View.GONE);
					report.setSavedFlag("1");
					setResult(RESULT_OK);
				}
			}

		}
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_cy_report);
		toolbar.setOnNavIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// fromQuery picks the page to return to. ImageQueryActivity gets the hospital
				// info, report info and tip kept in AppState.
				if (AppState.fromQuery) {
					final Intent it = new Intent(DischargeRecordsDetailActivity.this, ImageQueryActivity.class);
					it.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
					it.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
					it.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				} else {

					final Intent it = new Intent(DischargeRecordsDetailActivity.this, ImageReportListActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}
			}
		});

		if (savedInstanceState == null) {
			report = getIntent().getParcelableExtra(reportKey);
		} else {
			report = savedInstanceState.getParcelable(reportKey);
		}

		// getSavedFlag must not be null here, or equals throws.
		if(report.getSavedFlag().equals("1")) {
			saveView.setVisibility(View.GONE);
		} else {
			saveView.setVisibility(View.VISIBLE);
		}
		requestReportDetail(report);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Only the first Back key event is handled here. Repeated events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (AppState.fromQuery) {
				Intent it = new Intent(this, ImageQueryActivity.class);
				it.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
				it.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
				it.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				return flag;
			} else {

				Intent it = new Intent(this, ImageReportListActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				return flag;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The persistable-bundle variant stores the report under the same key as the plain variant.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putParcelable(reportKey, report);
	}

	@Override
	public void onClick(final View view) {
		// Only the save view is handled. Other ids are ignored.
		switch (view.getId()) {
			case R.id.tv_save:
				saveReport();
				break;
			default:
				break;
		}
	}
}
