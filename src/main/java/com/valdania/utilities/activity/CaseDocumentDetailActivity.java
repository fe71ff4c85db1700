/*
 * Fetches one case document as HTML and shows it in a WebView. With no order id it sends a
 * StudyReportRequest built from the ExamReport extra; otherwise it sends a ReportOrderRequest with
 * the order and report ids. onUnhandled parses the result by request priority and either loads the
 * HTML or shows the server message.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valdania.api.model.ExamReport;
import com.valdania.api.BmDetailRequest;
import com.valdania.api.CaseDetailRequest;
import com.valdania.api.request.ReportOrderRequest;
import com.valdania.api.request.StudyReportRequest;
import com.valdania.api.response.ClinicRecordResponse;
import com.valdania.api.response.MedicalRecordResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class CaseDocumentDetailActivity extends BaseActivity {

	public final static String EXTRA_REPORT = CaseDocumentDetailActivity.class.getName() + ".report";
	public static final String EXTRA_ORDER_ID = CaseDocumentDetailActivity.class.getName() + ".orderId";
	public static final String EXTRA_REPORT_ID = CaseDocumentDetailActivity.class.getName() + ".reportId";

	@FieldConfig
	private ExamReport report;

	@FieldConfig
	private String orderId;

	@FieldConfig
	private String reportId;

	private WebView webView;

	private final int detailType = 1;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_case_document_detail);
		webView = (WebView) findViewById(R.id.wv);
		// Wide viewport with overview mode opens a wide page scaled to fit the screen, and the
		// zoom settings keep it pinch-zoomable.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);

	}

	@Override
	protected void onCreated(Bundle savedState) {
		super.onCreated(savedState);
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
		// Extras are read only on a fresh start; after re-creation the request uses whatever
		// values the fields already hold.
		if (savedState == null) {
			Intent intent = getIntent();
			report = intent.getParcelableExtra(EXTRA_REPORT);
			orderId = intent.getStringExtra(EXTRA_ORDER_ID);
			reportId = intent.getStringExtra(EXTRA_REPORT_ID);
		}
		// A blank order id, as CaseDocumentActivity sends, selects the report path.
		if (StringUtils.isBlank(orderId)) {
			loadReport(report);
		} else {
			loadOrderReport();
		}
	}

	private void loadReport(ExamReport info) {
		if (isIdle()) {
			StudyReportRequest req = new StudyReportRequest();
			req.setHosId(info.getHospitalId());
			req.setReportType(info.getReportType());
			req.setSearchId(info.getSearchId());
			req.setExaminType(info.getExaminType());
			req.setStudyPk(info.getStudyPk());
			// Priority 1 makes onUnhandled parse a MedicalRecordResponse.
			req.setPriority(1);
			delegate.executeTaskTracked(new BmDetailRequest(delegate), req, true, true);
		}
	}

	private void loadOrderReport() {
		if (isIdle()) {
			ReportOrderRequest req = new ReportOrderRequest();
			req.setOrderId(orderId);
			req.setReportId(reportId);
			// No priority is set here, so unless its default is 1 the result takes the
			// ClinicRecordResponse branch.
			delegate.executeTaskTracked(new CaseDetailRequest(delegate), req, true, true);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult result) {
		super.onUnhandled(request, result);
		int priority = request.getPriority();
		if (priority == 1) {
			MedicalRecordResponse resp = new MedicalRecordResponse();
			if (resp.handleResponse(this, result)) {
				webView.loadDataWithBaseURL("about:blank", resp.getDetail().getHtml(), "text/html", "utf-8", null);
			} else {
				ToastUtil.show(this, resp.getMessage());
			}
		} else {
			ClinicRecordResponse resp = new ClinicRecordResponse();
			if (resp.handleResponse(this, result)) {
				webView.loadDataWithBaseURL("about:blank", resp.getRecord().getHtml(), "text/html", "utf-8", null);
			} else {
				ToastUtil.show(this, resp.getMessage());
			}
		}
	}

}
