/*
 * Loads one examination report from the server and fills a read-only detail screen with it.
 * onCreated chooses the request. With no order id in the intent, it queries by the fields of the
 * passed ExamReport and tags the request with priority 1. Otherwise it queries by order id and
 * report id without setting a priority. onUnhandled uses that tag to pick the response parser, so
 * both paths end either in showReport or in the tip view replacing the scroll view. The last shown
 * report is kept in the report field so a recreated activity can redraw without another request.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.model.ExamReport;
import com.valdania.api.request.StudyReportRequest;
import com.valdania.api.request.ReportOrderRequest;
import com.valdania.api.BmDetailRequest;
import com.valdania.api.RiskDetailRequest;
import com.valdania.api.response.ExamReportResponse;
import com.valdania.api.response.ReportDetailResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;

/**
 * 检查报告详细信息Activity
 */
public class RisReportDetailActivity extends BaseActivity {

    private TextView nameText;
    private TextView ageText;
    private TextView genderText;
    private TextView patientIdText;
    private TextView clinicNumberText;
    private TextView checkTimeText;
    private TextView checkNumberText;
    private TextView imageDesText;
    private TextView adviceText;
    private TextView checkDoctorText;
    private TextView reportDoctorText;
    private TextView reportTimeText;
    private TextView bedText;
    private TextView applyDoctorText;
    private TextView checkPlaceText;
    private ScrollView scrollView;
    private TextView tipText;
    private TextView statementText;

    public static final String EXTRA_REPORT = RisReportDetailActivity.class.getName() + ".report";
    /**
     * Set only after a successful response; the restore branch of onCreated redraws from it.
     */
    @FieldConfig(index = 3)
    private ExamReport report;

    public static final String EXTRA_ORDER_ID = RisReportDetailActivity.class.getName() + ".orderId";
    /**
     * Read from the intent on a fresh start; a blank value means the report is looked up by its
     * info instead.
     */
    @FieldConfig
    private String orderId;

    public static final String EXTRA_REPORT_ID = RisReportDetailActivity.class.getName() + ".reportId";

    @FieldConfig
    private String reportId;

    @Override
    protected void initLayout() {
        // Every view that showReport and the failure branch of onUnhandled touch is looked up
        // here, so this runs before any response is handled.
        setContentView(R.layout.activity_ris_report_detail);
        nameText = (TextView) findViewById(R.id.tv_name);
        ageText = (TextView) findViewById(R.id.tv_age);
        genderText = (TextView) findViewById(R.id.tv_gender);
        checkNumberText = (TextView) findViewById(R.id.tv_check_number);
        patientIdText = (TextView) findViewById(R.id.tv_patient_id);
        clinicNumberText = (TextView) findViewById(R.id.tv_clinic_number);
        applyDoctorText = (TextView) findViewById(R.id.tv_apply_doctor);
        bedText = (TextView) findViewById(R.id.tv_patient_bed);
        checkPlaceText = (TextView) findViewById(R.id.tv_check_place);
        imageDesText = (TextView) findViewById(R.id.tv_image_des_content);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);
        adviceText = (TextView) findViewById(R.id.tv_check_advice_content);
        reportDoctorText = (TextView) findViewById(R.id.tv_report_doctor);
        reportTimeText = (TextView) findViewById(R.id.tv_report_time);
        checkDoctorText = (TextView) findViewById(R.id.tv_chechk_doctor);
        statementText = (TextView) findViewById(R.id.tv_report_statement);
        scrollView = (ScrollView) findViewById(R.id.sv_container);
        tipText = (TextView) findViewById(R.id.tv_tip);

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            reportId = intent.getStringExtra(EXTRA_REPORT_ID);
            // This local report shadows the field; it is only used to build the lookup request and
            // is not stored.
            ExamReport report = intent.getParcelableExtra(EXTRA_REPORT);
            // Example: with no order id extra, getStringExtra gives null, so requestReportFromInfo
            // runs with the intent's report.
            if (StringUtils.isBlank(orderId)) {
                requestReportFromInfo(report);
            } else {
                requestReportDetail();
            }
        } else {
            // On restore nothing is requested; if no response had succeeded before, report is null
            // and the screen keeps its layout defaults.
            if (report != null) {
                showReport(report);
            }
        }
    }

    // 没有订单号时，按报告信息查询报告详情
    private void requestReportFromInfo(ExamReport report) {
        // No request is sent unless isIdle() reports true.
        if (isIdle()) {
            StudyReportRequest req = new StudyReportRequest();
            // All five lookup fields are read from the passed report, so report must not be null
            // here.
            req.setHosId(report.getHospitalId());
            req.setReportType(report.getReportType());
            req.setSearchId(report.getSearchId());
            req.setExaminType(report.getExaminType());
            req.setStudyPk(report.getStudyPk());
            // Priority 1 makes onUnhandled parse the reply as ExamReportResponse.
            req.setPriority(1);
            delegate.executeTaskTracked(new BmDetailRequest(delegate), req, true, true);
        }
    }
    private void requestReportDetail() {
        if (isIdle()) {
            // This request sets no priority; onUnhandled sends every reply whose priority is not 1
            // to the ReportDetailResponse branch.
            ReportOrderRequest req = new ReportOrderRequest();
            req.setOrderId(orderId);
            req.setReportId(reportId);
            delegate.executeTaskTracked(new RiskDetailRequest(delegate), req, true, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult hr) {
        super.onUnhandled(request, hr);
        if (request.getPriority() == 1) {
            ExamReportResponse resopnse = new ExamReportResponse();
            resopnse.setShowError(false);
            if(resopnse.handleResponse(this,hr)){
                // The parsed report is kept so a restore can redraw it without a new request.
                report= resopnse.getReport();
                showReport(resopnse.getReport());
            }else{
                // On failure the scroll view holding all report fields is hidden and tipText is
                // shown instead; showReport reverses both.
                scrollView = (ScrollView) findViewById(R.id.sv_container);
                tipText = (TextView) findViewById(R.id.tv_tip);
                tipText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        } else {

            ReportDetailResponse response = new ReportDetailResponse();
            response.setShowError(false);
            if (response.handleResponse(this, hr)) {
                report = response.getReportDetail();
                showReport(response.getReportDetail());
            }else{
                scrollView = (ScrollView) findViewById(R.id.sv_container);
                tipText = (TextView) findViewById(R.id.tv_tip);
                tipText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }

    }

    public void showReport(ExamReport report) {
        // The format %s%s joins the label and the value with no separator, and a null value is
        // printed as the text null.
        nameText.setText(String.format("%s%s", getString(R.string.label_report_name), report.getPatientName()));
        ageText.setText(String.format("%s%s", getString(R.string.label_report_age), report.getAge()));
        String gender = "";
        // Only the exact value M maps to 男; any other value, including a lowercase m, shows 女.
        if (report.getGender().equals("M")) {
            gender = "男";
        } else {
            gender = "女";
        }
        genderText.setText(String.format("%s%s", getString(R.string.label_report_gender), gender));
        checkNumberText.setText(String.format("%s%s", getString(R.string.label_check_number), report.getCheckNumber()));
        patientIdText.setText(String.format("%s%s", getString(R.string.label_patient_id), report.getPatientId()));
        clinicNumberText.setText(String.format("%s%s", getString(R.string.label_clinic_number), report.getPatientId()));
        applyDoctorText.setText(String.format("%s%s", getString(R.string.label_apply_doctor), report.getApplyDoctor()));
        // The bed line shows only its label; no report value is appended.
        bedText.setText(String.format("%s", getString(R.string.label_patient_bed)));
        checkPlaceText.setText(String.format("%s%s", getString(R.string.label_check_place), report.getCheckPlace()));
        // Check and report times are passed through DateUtils.formatDateTimeSeconds before
        // display.
        checkTimeText.setText(String.format("%s%s", getString(R.string.label_check_time), DateUtils.formatDateTimeSeconds(report.getCheckTime())));

        String imageDesRaw = report.getImageDescription();
        String adviceRaw = report.getCheckAdvice();
        // replaceAll treats @ as a regex, which matches only that literal character; for example
        // a@b@ becomes ab.
        String imageDes = imageDesRaw.replaceAll("@", "");
        String advice = adviceRaw.replaceAll("@", "");

        imageDesText.setText(imageDes);
        adviceText.setText(advice);
        reportDoctorText.setText(String.format("%s%s", getString(R.string.label_report_doctor), report.getReportDoctor()));
        reportTimeText.setText(String.format("%s%s", getString(R.string.label_report_time), DateUtils.formatDateTimeSeconds(report.getReportTime())));
        checkDoctorText.setText(String.format("%s%s", getString(R.string.label_check_doctor), report.getCheckDoctor()));
        // Html.fromHtml renders a red asterisk in front of the statement label.
        String text = "<font color=\"#ff0000\">*</font>";
        statementText.setText(Html.fromHtml(text + getString(R.string.label_report_statement)));
        // Showing a report also undoes an earlier failure state: the tip is hidden and the content
        // is visible again.
        tipText.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

}
