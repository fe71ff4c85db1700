/*
 * Shows one imaging check report that arrives as a parcel, fetches its full detail from the
 * server, and lets the user open the images or save the report. initData restores the report,
 * preferring saved state over the launching intent, and sends a detail request tagged with
 * priority 1. onRequestFinished routes each reply by that priority: the detail reply fills the
 * views through showReport or shows the tip view on failure, and the save reply (priority 2) hides
 * the save button. The read button starts DicomReadyActivity with request code 1, and
 * onActivityResult turns its result into a download prompt, an error dialog or an HTML5 viewer.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.model.Study;
import com.valdania.api.request.ReportSearchRequest;
import com.valdania.api.SaveConResultRequest;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.request.StudyParams;
import com.valdania.genuserclient.api2.QueryDetailRequest;
import com.valdania.genuserclient.response.DefaultResponse;
import com.valdania.genuserclient.response.ReportDetailResponse;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class ImageReportDetailActivity extends BaseActivity {
    /**
     * Key for the report parcel in both the launching intent and the saved instance state. It is
     * prefixed with the class name, so it stays apart from extras that other screens put under
     * short keys.
     */
    public static final String REPORT_EXTRA = ImageReportDetailActivity.class.getName()+".report";

    /**
     * Report handed in by the caller. It supplies the ids for the detail and save requests and the
     * study opened by the read button, and it is the object written out on recreation.
     */
    private CheckReport report;
    private CheckReport parsedReport;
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
    private TextView statementView;
    private ScrollView containerView;
    private TextView tipView;
    private TextView readButton;
    private TextView saveButton;
    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_image_report_detail);
        // initLayout must run before initData, because initData sets the save button's visibility
        // through this field.
        readButton = (TextView) findViewById(R.id.tv_read);

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The study for the viewer carries only the report's hospital id and study key,
                // and the intent adds an empty orderId. Request code 1 is the code
                // onActivityResult checks to recognise the viewer's answer.
                Study study=new Study();

                study.setHospitalId(report.getHospitalId());
                study.setStudyPk(report.getStudyPk());

                Intent intent = new Intent(ImageReportDetailActivity.this, DicomReadyActivity.class);
                intent.putExtra("orderId", "");
                intent.putExtra("study", study);
                startActivityForResult(intent, 1);

            }
        });

        saveButton = (TextView) findViewById(R.id.tv_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the report lets initData read it from the bundle rather than the intent when the
        // activity is recreated, so a save flag set after a successful save is kept.
        outState.putParcelable(REPORT_EXTRA, report);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled (repeat count 0), and held-key repeats fall through to
        // the default. Returning true consumes the key, so leaving this screen happens only
        // through the activity started below.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            // ImageReportListActivity sets fromQuery to true when it opens a lone report on its
            // own, and to false when the user taps a list item. Back therefore returns to the
            // query screen or to the list, matching how this screen was reached.
            if(AppState.fromQuery){
                Intent intent = new Intent(this,
                        ImageQueryActivity.class);
                // The query screen is rebuilt from the hospital info, report info and tip cached
                // in AppState, not from anything held by this activity.
                intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO,AppState.hosInfo);
                intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO,AppState.reportInfo);
                intent.putExtra(ImageQueryActivity.EXTRA_TIP,AppState.tip);
                // With FLAG_ACTIVITY_CLEAR_TOP, if that screen is already in the task, the
                // activities above it, this one included, are finished rather than a new copy
                // being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,
                        ImageReportListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.toolbar.setTitle(R.string.title_act_image_report);
        // The toolbar navigation icon follows the same routing as the back key, including the
        // fromQuery choice and the CLEAR_TOP flag.
        this.toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppState.fromQuery){
                    Intent intent = new Intent(ImageReportDetailActivity.this,
                            ImageQueryActivity.class);
                    intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO,AppState.hosInfo);
                    intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO,AppState.reportInfo);
                    intent.putExtra(ImageQueryActivity.EXTRA_TIP,AppState.tip);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ImageReportDetailActivity.this,
                            ImageReportListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // A saved bundle takes precedence over the intent, so a recreated activity keeps the
        // report as it stood when it was saved.
        if (savedInstanceState != null) {
            report = savedInstanceState.getParcelable(REPORT_EXTRA);
        }
        else {
            report = getIntent().getParcelableExtra(REPORT_EXTRA);
        }

        // The save button is visible unless the save status is exactly "1". showReport applies
        // this rule again once the detail arrives, because the server copy may differ from the
        // passed-in one.
        if (report.getSaveStatus().equals("1")){
            saveButton.setVisibility(View.GONE);
        }
        else {
            saveButton.setVisibility(View.VISIBLE);
        }

        // The detail request is sent on every initData, so recreation fetches the report again and
        // does not rely on cached views.
        requestReportDetail(report);
    }

    /**
     * Fills every field from the given report. Each text is its string-resource label followed by
     * the value. A save status of "1" hides the save button, "0" shows it, and any other value
     * leaves the visibility that initData or an earlier save set.
     */
    public void showReport(CheckReport report){
        reportTitleView = (TextView) findViewById(R.id.tv_report_title);

        if (report.getSaveStatus().equals("1")){
            saveButton.setVisibility(View.GONE);
        }
        else if (report.getSaveStatus().equals("0")){
            saveButton.setVisibility(View.VISIBLE);
        }

        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(getString(R.string.label_report_name)+report.getPatientName());

        ageView = (TextView) findViewById(R.id.tv_age);
        ageView.setText(getString(R.string.label_report_age)+report.getAge());

        genderView = (TextView) findViewById(R.id.tv_gender);
        String gender;
        // Only the exact value "M" selects the first label. Every other value, including an empty
        // one, shows the second label.
        if (report.getGender().equals("M")){
            gender = "男";
        }
        else {
            gender = "女";
        }
        genderView.setText(getString(R.string.label_report_gender)+gender);

        checkNumberView = (TextView) findViewById(R.id.tv_check_number);
        checkNumberView.setText(getString(R.string.label_check_number)+report.getCheckNumber());

        patientIdView = (TextView) findViewById(R.id.tv_patient_id);
        patientIdView.setText(getString(R.string.label_patient_id)+report.getPatientId());

        clinicNumberView = (TextView) findViewById(R.id.tv_clinic_number);
        clinicNumberView.setText(getString(R.string.label_clinic_number)+report.getClinicNumber());

        applyDoctorView = (TextView) findViewById(R.id.tv_apply_doctor);
        applyDoctorView.setText(getString(R.string.label_apply_doctor)+report.getApplyDoctor());

        patientBedView = (TextView) findViewById(R.id.tv_patient_bed);
        patientBedView.setText(""+getString(R.string.label_patient_bed));

        checkPlaceView = (TextView) findViewById(R.id.tv_check_place);
        checkPlaceView.setText(getString(R.string.label_check_place)+report.getCheckPlace());

        checkTimeView = (TextView) findViewById(R.id.tv_check_time);
        checkTimeView.setText(getString(R.string.label_check_time)+ DateUtils.formatDateTimeSeconds(report.getCheckTime()));

        imageDesView = (TextView) findViewById(R.id.tv_image_des_content);
        String imgdes = report.getImageDes();
        String advice = report.getAdvice();
        String imageDesText ;
        String adviceText ;
        // replaceAll takes a regular expression, but "@" has no special meaning in one, so every
        // '@' character is removed from the description and the advice before they are shown.
        imageDesText = imgdes.replaceAll("@","");
        adviceText = advice.replaceAll("@","");
        imageDesView.setText(imageDesText);

        adviceView = (TextView) findViewById(R.id.tv_check_advice_content);
        adviceView.setText(adviceText);

        reportDoctorView = (TextView) findViewById(R.id.tv_report_doctor);
        reportDoctorView.setText(getString(R.string.label_report_doctor)+report.getReportDoctor());

        reportTimeView = (TextView) findViewById(R.id.tv_report_time);
        reportTimeView.setText(getString(R.string.label_report_time)+DateUtils.formatDateTimeSeconds(report.getReportTime()));

        checkDoctorView = (TextView) findViewById(R.id.tv_chechk_doctor);
        checkDoctorView.setText(getString(R.string.label_check_doctor)+report.getCheckDoctor());

        statementView = (TextView) findViewById(R.id.tv_report_statement);
        // Html.fromHtml renders the leading asterisk in red in front of the plain statement label.
        statementView.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>"+getString(R.string.label_report_statement)));

        containerView = (ScrollView) findViewById(R.id.sv_container) ;

        tipView = (TextView) findViewById(R.id.tv_tip);
        // A successful render hides the failure tip and reveals the scroll container. This
        // reverses what a failed detail request shows.
        tipView.setVisibility(View.GONE);

        containerView.setVisibility(View.VISIBLE);

    }

    private void requestReportDetail(CheckReport report){
        // Nothing is sent when canDeliverResult() returns false. Priority 1 also serves as a tag:
        // onRequestFinished uses it to tell the detail reply from the save reply.
        if (canDeliverResult()){
            StudyParams params = new StudyParams();
            params.setHosId(report.getHospitalId());
            params.setReportType(report.getReportType());
            params.setSearchId(report.getSearchId());
            params.setExaminType(report.getExaminType());
            params.setStudyPk(report.getStudyPk());
            params.setPriority(1);
            new QueryDetailRequest(this).execute(params);
            showLoadingDefault(params);
        }
    }

    private void submitReport(){
        if (canDeliverResult()) {
            // The save request reuses the report's search id and hospital id. Its report type is
            // fixed to "1" whatever the report's own type, and priority 2 routes its reply to the
            // save branch.
            ReportSearchRequest params = new ReportSearchRequest();
            params.setSearchId(report.getSearchId());
            params.setReportType("1");
            params.setPriority(2);
            params.setHospitalId(report.getHospitalId());
            new SaveConResultRequest(this).execute(params);
            showLoadingDefault(params);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult response) {
        super.onRequestFinished(request, response);

        // Replies are matched by the priority set when each request was built: 1 for the detail
        // query and 2 for the save.
        if(request.getPriority() == 1){
            ReportDetailResponse result = new ReportDetailResponse();
            if(result.handleResponse(this, response)){
                // The fetched detail is rendered directly. The passed-in report is left unchanged,
                // so the later save still uses the original ids.
                parsedReport = result.getDetail();
                showReport(result.getDetail());
            }
            else{
                // On failure the views are looked up here because showReport, which normally
                // assigns them, has not run for this reply.
                containerView = (ScrollView) findViewById(R.id.sv_container) ;
                tipView = (TextView) findViewById(R.id.tv_tip);
                tipView.setVisibility(View.VISIBLE);

                containerView.setVisibility(View.GONE);
            }
        }
        else if(request.getPriority() == 2){
            DefaultResponse result = new DefaultResponse();
            // On success the button is hidden and the local report is marked as saved, so a later
            // onSaveInstanceState keeps the mark. RESULT_OK is set for any caller that started
            // this screen for a result.
            if(result.handleResponse(this, response)){
                ToastUtil.show(this, R.string.text_toast_save_ok);
                saveButton.setVisibility(View.GONE);
                report.setHasSave("1");
                setResult(RESULT_OK);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 marks the DicomReadyActivity launch from the read button.
        if (requestCode == 1){
            // A cancel without data is ignored. failCode defaults to 0 when the extra is missing,
            // so only an explicit 2 leads to the viewer download prompt.
            if (resultCode == RESULT_CANCELED && data != null){
                String errMsg = data.getStringExtra("errMsg");
                int failCode = data.getIntExtra("failCode", 0);

                if (failCode == 2) {
                    // 提示更新DICOMViewer
                    if (!StringUtils.isBlank(AppState.user.getDicomViewerUrl())) {
                        // The download screen opens only when the user has a non-blank viewer URL;
                        // otherwise failCode 2 ends without any message. The title is passed as a
                        // resource id and the content as resolved text.
                        Intent intent = new Intent(this, DownloadApkActivity.class);
                        intent.putExtra("title", R.string.title_act_dicomviewer_download);
                        intent.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
                        intent.putExtra("content", this.getResources().getString(R.string.info_dicomviewer_download));
                        startActivity(intent);
                    }
                }
                else if (!StringUtils.isBlank(errMsg)) {
                    // Any other cancel that carries a non-blank message shows it in a dialog with
                    // a single OK button. A blank message shows nothing.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_dlg_sys_err)
                            .setMessage(errMsg)
                            .setPositiveButton(R.string.button_ok, null)
                            .show();
                }
            }
            else if(resultCode == 1000){
                // Result code 1000 carries a viewer URL and a view type, which are passed
                // unchanged to Html5ViewActivity.
                String viewURL = data.getStringExtra(DicomReadyActivity.urlKey);
                String viewtype = data.getStringExtra(DicomReadyActivity.viewTypeKey);
                Intent html5Intent = new Intent(this, Html5ViewActivity.class);
                html5Intent.putExtra(Html5ViewActivity.URL_FLAG, viewURL);
                html5Intent.putExtra(Html5ViewActivity.VIEW_TYPE, viewtype);
                startActivity(html5Intent);
            }
        }

    }
}
