/*
 * Shows one imaging study's report screen. It takes a Study and optionally a ReportDetail from the
 * launch intent or from saved state, then requests the report from the server on each creation
 * while the base activity is idle. The request is tagged with priority 1. onUnhandled uses that
 * tag to pick out the reply and parse it with ReportResponse2, then either fills the screen
 * through showReport or shows the tip view instead. study and report are the state shared by these
 * steps, and both are saved to the bundle so a recreated activity can send the same request again.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.model.ReportDetail;
import com.valdania.api.model.Study;
import com.valdania.api.request.HospitalStudyListRequest;
import com.valdania.api.QueryImgReportRequest;
import com.valdania.api.response.ReportResponse2;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.DateUtils;

public class ImageReportActivity extends BaseActivity {
    /**
     * These keys are prefixed with the class name and serve both as intent extras and as
     * saved-state keys. Callers must put a Parcelable Study under EXTRA_STUDY, because
     * requestReport reads its IDs directly and showReport reads its name.
     */
    public static final String EXTRA_STUDY = ImageReportActivity.class.getName() + ".study";
    public static final String EXTRA_REPORT = ImageReportActivity.class.getName() + ".report";

    /**
     * study supplies the hospital and study IDs for the request and the name used in the title.
     * report is replaced by the server's reply on success, so a value passed in through the intent
     * only lasts until then.
     */
    private Study study;
    private ReportDetail report;

    private TextView tipView;
    private ScrollView containerScrollView;
    private TextView reportTitleView;
    private TextView nameView;
    private TextView ageView;
    private TextView genderView;
    private TextView checkNumberView;
    private TextView patientIdView;
    private TextView clinicNumberView;
    private TextView applyDoctorView;
    private TextView patientBedView;
    private TextView checkPlaceView;
    private TextView checkTimeView;
    private TextView imageDesView;
    private TextView adviceView;
    private TextView reportDoctorView;
    private TextView reportTimeView;
    private TextView checkDoctorView;
    private TextView reportStatementView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.base_activity_image_report);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_STUDY, study);
        outState.putParcelable(EXTRA_REPORT, report);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);

        // A non-null bundle means the activity is being recreated, so the saved values take
        // precedence over the original intent extras.
        if (savedInstanceState != null) {
            study = savedInstanceState.getParcelable(EXTRA_STUDY);
            report = savedInstanceState.getParcelable(EXTRA_REPORT);
        } else {
            Intent intent = getIntent();
            study = intent.getParcelableExtra(EXTRA_STUDY);
            report = intent.getParcelableExtra(EXTRA_REPORT);
        }

        // This runs on every creation, including after recreation, so the report is fetched again
        // even when one was restored.
        requestReport();
    }

    /**
     * 显示报告内容
     */
    public void showReport() {
        // Every view is looked up here rather than in initLayout. Each row is a string resource
        // label followed directly by the value through "%s%s", so a label "X:" and a value "12"
        // give "X:12". The title is the other way round: study name first, then the report title
        // label.
        reportTitleView = (TextView) findViewById(R.id.tv_report_title);
        reportTitleView.setText(String.format("%s%s", study.getStudyName(), getString(R.string.label_report_title)));

        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(String.format("%s%s", getString(R.string.label_report_name), report.getPatientName()));

        ageView = (TextView) findViewById(R.id.tv_age);
        ageView.setText(String.format("%s%s", getString(R.string.label_report_age), report.getAge()));

        genderView = (TextView) findViewById(R.id.tv_gender);
        // Only the exact code "M" shows "男"; any other value, including an empty string, shows
        // "女".
        String gender = "";
        if (report.getGender().equals("M")) {
            gender = "男";
        }
        else {
            gender = "女";
        }
        genderView.setText(String.format("%s%s", getString(R.string.label_report_gender), gender));

        checkNumberView = (TextView) findViewById(R.id.tv_check_number);
        checkNumberView.setText(String.format("%s%s", getString(R.string.label_check_number), report.getCheckNumber()));

        patientIdView = (TextView) findViewById(R.id.tv_patient_id);
        patientIdView.setText(String.format("%s%s", getString(R.string.label_patient_id), report.getPatientId()));

        clinicNumberView = (TextView) findViewById(R.id.tv_clinic_number);
        clinicNumberView.setText(String.format("%s%s", getString(R.string.label_clinic_number), report.getClinicNumber()));

        applyDoctorView = (TextView) findViewById(R.id.tv_apply_doctor);
        applyDoctorView.setText(String.format("%s%s", getString(R.string.label_apply_doctor), report.getApplyDoctor()));

        patientBedView = (TextView) findViewById(R.id.tv_patient_bed);
        patientBedView.setText(String.format("%s%s", getString(R.string.label_patient_bed), report.getPatientBed()));

        checkPlaceView = (TextView) findViewById(R.id.tv_check_place);
        checkPlaceView.setText(String.format("%s%s", getString(R.string.label_check_place), report.getCheckPlace()));

        checkTimeView = (TextView) findViewById(R.id.tv_check_time);
        // The check time goes through DateUtils.formatDateTimeMinutes before display. The report
        // time further down is appended exactly as the getter returns it.
        String checkTime =  DateUtils.formatDateTimeMinutes(report.getCheckTime());
        checkTimeView.setText(String.format("%s%s", getString(R.string.label_check_time), checkTime));

        imageDesView = (TextView) findViewById(R.id.tv_image_des_content);
        String imageDesStr = report.getImageDescription();
        String adviceStr = report.getCheckAdvice();
        // replaceAll takes a regex, but "@" has no special meaning in one, so every "@" character
        // is removed; for example "a@b@" becomes "ab". Both strings must be non-null at this
        // point.
        String imageDesString = imageDesStr.replaceAll("@", "");
        String adviceString = adviceStr.replaceAll("@", "");
        imageDesView.setText(imageDesString);

        adviceView = (TextView) findViewById(R.id.tv_check_advice_content);
        adviceView.setText(adviceString);

        reportDoctorView = (TextView) findViewById(R.id.tv_report_doctor);
        reportDoctorView.setText(String.format("%s%s", getString(R.string.label_report_doctor), report.getReportDoctor()));

        reportTimeView = (TextView) findViewById(R.id.tv_report_time);
        reportTimeView.setText(String.format("%s%s", getString(R.string.label_report_time), report.getReportTime()));

        checkDoctorView = (TextView) findViewById(R.id.tv_chechk_doctor);
        checkDoctorView.setText(String.format("%s%s", getString(R.string.label_check_doctor), report.getCheckDoctor()));

        reportStatementView = (TextView) findViewById(R.id.tv_report_statement);
        // Html.fromHtml renders a red asterisk in front of the statement label text.
        reportStatementView.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + getString(R.string.label_report_statement)));

        // Hiding the tip and showing the scroll container reverses the failure state set in
        // onUnhandled, so a successful reply always ends with the report visible.
        containerScrollView = (ScrollView) findViewById(R.id.sv_container);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setVisibility(View.GONE);
        containerScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 读取图像报告
     */
    private void requestReport() {
        // When isIdle returns false, nothing is sent and no reply will fill the screen.
        if (isIdle()) {
            HospitalStudyListRequest request = new HospitalStudyListRequest();
            request.setHospitalId(study.getHospitalId());
            request.setStudyId(study.getStudyId());
            // The value 1 is the tag that onUnhandled checks to recognise this reply, so changing
            // it here means changing that check too.
            request.setPriority(1);

            delegate.executeTask(new QueryImgReportRequest(delegate), request, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult response) {
        super.onUnhandled(request, response);
        // Only the reply tagged in requestReport is handled here; other requests stop after the
        // base class handling. On success, the parsed report replaces the field before showReport
        // reads it.
        if (request.getPriority() == 1) {
            ReportResponse2 resp = new ReportResponse2();
            if (resp.handleResponse(this, response)) {
                report = resp.getReport();
                showReport();
            } else {
                // On failure the tip replaces the report. The views are looked up here because
                // showReport may never have run.
                containerScrollView = (ScrollView) findViewById(R.id.sv_container);

                tipView = (TextView) findViewById(R.id.tv_tip);
                tipView.setVisibility(View.VISIBLE);
                containerScrollView.setVisibility(View.GONE);
            }
        }
    }

}
