/*
 * Shows the detail of one test report and lets the user save it. initData takes a CheckReport from
 * the launching intent or from saved state, shows or hides the save button from its save state,
 * and requests the report detail with priority 1. onRequestFinished routes each reply by its
 * request priority. A priority-1 reply fills reportInfo, and showReport writes it into the text
 * views and the item panel. Any other reply is treated as the answer to the save request that the
 * save button sends, and it needs reportInfo to be loaded first. The back key and the toolbar's
 * nav icon both return to ImageQueryActivity or ImageReportListActivity, depending on
 * AppState.fromQuery.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.request.ReportSearchRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.SaveConResultRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.StudyParams;
import com.valdania.genuserclient.response.StudyDetailResponse;
import com.valdania.genuserclient.api2.QueryDetailRequest;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.api.model.ReportItem;
import com.valdania.genuserclient.model.ReportType;
import com.valdania.genuserclient.view.TestReportPanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * Holds two views of the report: reportData, the summary passed in, and reportInfo, the detail
 * fetched from the server. The save request reads fields from both.
 */
public class TestReportDescActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key is used for the intent extra and the saved-state entry, so a recreated activity
     * reloads the same CheckReport. Both keys are prefixed with the class name.
     */
    public static final String REPORT_EXTRA = TestReportDescActivity.class.getName() + ".report";
    public static final String REPORT_NUM_EXTRA = TestReportDescActivity.class.getName() + ".reportnum";
    private String savedReportId;

    private TextView nameText;
    private TextView sexText;
    private TextView ageText;
    private TextView clinicNameText;
    private TextView clinicNumberText;
    private TextView clinicNumText;
    private TextView sampleTypeText;
    private TextView cjTimeText;
    private TextView syTimeText;
    private TextView jcTimeText;
    private TextView reportTimeText;
    private TextView inspectionDocText;
    private TextView inspectionPersonText;
    private TextView examinePersonText;
    private TextView testReportNameText;
    private TextView departNameText;
    private TextView tipMsgText;
    private TextView typeNumberText;
    private TextView tipMsg2Text;
    private TextView saveButton;
    private TestReportPanel reportPanel;
    private ScrollView contentScroll;

    /**
     * Stays null until a detail reply succeeds; showReport and saveReport both check for null.
     */
    @FieldConfig(index = 3)
    private ReportType reportInfo;
    private ArrayList<ReportItem> reportItems;
    /**
     * Set in initData before any request is sent. Its hospital id feeds both requests, and its
     * save state changes after a successful save.
     */
    private CheckReport reportData;

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_test_report_desc);
        reportPanel = (TestReportPanel) findViewById(R.id.trp_reportitem);
        contentScroll = (ScrollView) findViewById(R.id.sl_content);
        nameText = (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);
        clinicNameText = (TextView) findViewById(R.id.tv_clinic_name);
        clinicNumberText = (TextView) findViewById(R.id.tv_clinic_number);
        clinicNumText = (TextView) findViewById(R.id.tv_clinic_num);
        sampleTypeText = (TextView) findViewById(R.id.tv_sample_type);
        cjTimeText = (TextView) findViewById(R.id.tv_cj_time);
        syTimeText = (TextView) findViewById(R.id.tv_sy_time);
        jcTimeText = (TextView) findViewById(R.id.tv_jc_time);
        reportTimeText = (TextView) findViewById(R.id.tv_report_time);
        inspectionDocText = (TextView) findViewById(R.id.tv_inspection_doc);
        inspectionPersonText = (TextView) findViewById(R.id.tv_inspection_person);
        examinePersonText = (TextView) findViewById(R.id.tv_examine_person);
        testReportNameText = (TextView) findViewById(R.id.tv_test_report_name);
        departNameText = (TextView) findViewById(R.id.tv_depart_name);
        tipMsgText = (TextView) findViewById(R.id.tv_tipMsg);
        typeNumberText = (TextView) findViewById(R.id.tv_type_number);
        tipMsg2Text = (TextView) findViewById(R.id.tv_tipMsg2);

        // Its visibility is decided in initData from the save state and is set to GONE again once
        // a save succeeds.
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
    }

    /**
     * Copies the hospital id, report type, search id, examin type and study pk from the
     * CheckReport into StudyParams. Priority 1 is what makes onRequestFinished parse the reply as
     * a StudyDetailResponse. Nothing is sent when canDeliverResult is false.
     */
    private void loadReportDetail(CheckReport checkReport) {
        if (canDeliverResult()) {
            StudyParams studyParams = new StudyParams();
            studyParams.setHosId(checkReport.getHospitalId());
            studyParams.setReportType(checkReport.getReportType());
            studyParams.setSearchId(checkReport.getSearchId());
            studyParams.setExaminType(checkReport.getExaminType());
            studyParams.setStudyPk(checkReport.getStudyPk());
            studyParams.setPriority(1);
            QueryDetailRequest request = new QueryDetailRequest(this);
            request.execute(studyParams);
            showLoadingDefault(studyParams);
        }
    }

    /**
     * Sends the report number from the fetched detail as the search id, with report type "0" and
     * the hospital id of reportData. Until the detail has loaded, reportInfo is null and a tap on
     * save does nothing.
     */
    private void saveReport() {
        if (canDeliverResult() && reportInfo != null) {
            ReportSearchRequest request = new ReportSearchRequest();
            request.setSearchId(reportInfo.getReportNo());
            request.setReportType("0");
            request.setHospitalId(reportData.getHospitalId());
            SaveConResultRequest saveRequest = new SaveConResultRequest(this);
            // No priority is set on this request here, and onRequestFinished handles every reply
            // whose priority is not 1 as a save reply.
            saveRequest.execute(request);
            showLoadingDefault(request);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(REPORT_NUM_EXTRA, savedReportId);
        // Keeps reportData so that initData restores it from here instead of from the intent after
        // recreation.
        outState.putParcelable(REPORT_EXTRA, reportData);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // The priority set in loadReportDetail is what separates the detail reply from the save
        // reply.
        if (request.getPriority() == 1) {
            StudyDetailResponse response = new StudyDetailResponse();
            if (response.handleResponse(this, result)) {
                // On success the new detail replaces reportInfo. On failure the server message is
                // toasted and the current content is left as it is.
                reportInfo = response.getDetail();
                showReport();
            } else {
                ToastUtil.show(this, response.getMessage());
            }
        } else {
            BaseResponse baseResponse = new BaseResponse();
            // Both handleResponse and isSuccess must be true; otherwise this branch shows nothing.
            if (baseResponse.handleResponse(this, result) && baseResponse.isSuccess()) {
                ToastUtil.show(this, R.string.text_toast_save_ok);
                saveButton.setVisibility(View.GONE);
                // Marking the held CheckReport as "1" means that any later saved state restores
                // with the save button hidden, because initData checks for "1".
                reportData.setSaveState("1");
                // Tells the launching activity that the report was saved.
                setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Fills the screen from reportInfo. When reportInfo is null the scroll content is made
     * INVISIBLE, so it keeps its layout space.
     */
    private void showReport() {
        if (reportInfo != null) {
            contentScroll.setVisibility(View.VISIBLE);
            reportItems = reportInfo.getItems();
            if (reportItems != null && reportItems.size() > 0) {
                // Numbers the items from 1; for example, three items get indexes 1, 2 and 3.
                for (int i = 0; i < reportItems.size(); i++) {
                    reportItems.get(i).setIndex(i + 1);
                }
                // Items of type "3" show the clinic name
                for (int i = 0; i < reportItems.size(); i++) {
                    // getType must not be null here, since equals is called on it.
                    if (reportItems.get(i).getType().equals("3")) {
                        reportItems.get(i).setClinicName(reportInfo.getClinicName());
                    }
                }
                reportPanel.setReports(reportItems);
            } else {
                // A null or empty item list hides only the panel; the header fields below are
                // still filled.
                reportPanel.setVisibility(View.GONE);
            }
            nameText.setText(getResources().getString(R.string.label_name_in_report) + reportInfo.getPatientName());
            // "1" selects label_sex_boy_in_report, and any other value selects the other label. A
            // null sex would throw a NullPointerException.
            if (reportInfo.getSex().equals("1")) {
                sexText.setText(getResources().getString(R.string.label_sex_boy_in_report));
            } else {
                sexText.setText(getResources().getString(R.string.label_sex_gril_in_report));
            }
            ageText.setText(getResources().getString(R.string.label_age_in_report) + reportInfo.getAge());
            clinicNameText.setText(reportInfo.getClinicName());
            clinicNumberText.setText(getResources().getString(R.string.label_report_no_in_report) + reportInfo.getReportNo());
            sampleTypeText.setText(getResources().getString(R.string.label_sample_type_in_report) + reportInfo.getSampleType());
            // Each of the four times is passed through DateUtils.formatDateTimeSeconds before it
            // is appended to its label.
            cjTimeText.setText(getResources().getString(R.string.label_cj_type_in_report) + DateUtils.formatDateTimeSeconds(reportInfo.getCollectTime()));
            syTimeText.setText(getResources().getString(R.string.label_sy_type_in_report) + DateUtils.formatDateTimeSeconds(reportInfo.getSendTime()));
            jcTimeText.setText(getResources().getString(R.string.label_jc_type_in_report) + DateUtils.formatDateTimeSeconds(reportInfo.getTestTime()));
            reportTimeText.setText(getResources().getString(R.string.label_bg_type_in_report) + DateUtils.formatDateTimeSeconds(reportInfo.getReportTime()));
            inspectionDocText.setText(getResources().getString(R.string.label_inspection_doc_in_report) + reportInfo.getInspectionDoctor());
            inspectionPersonText.setText(getResources().getString(R.string.label_inspection_person_in_report) + reportInfo.getInspector());
            examinePersonText.setText(getResources().getString(R.string.label_examine_person_in_report) + reportInfo.getReviewer());
            testReportNameText.setText(getResources().getString(R.string.label_test_report_in_report));
            departNameText.setText(getResources().getString(R.string.label_depart_in_report) + reportInfo.getDepartment());
            // The same patient number is shown either way; only the label changes. "1" picks the
            // clinic-number label and anything else picks the hospital-number label.
            if (reportInfo.getPatientType().equals("1")) {
                clinicNumText.setText(getResources().getString(R.string.label_clinic_num_in_report) + reportInfo.getPatientNo());
            } else {
                clinicNumText.setText(getResources().getString(R.string.label_hos_num_in_report) + reportInfo.getPatientNo());
            }
            typeNumberText.setText(getResources().getString(R.string.label_sample_num_in_report) + reportInfo.getSampleNo());
            String legalMsg = resources.getString(R.string.label_msg_report_tip);
            // String.format puts the report URL into the placeholder of the resource text, and
            // Html.fromHtml then renders the markup.
            tipMsgText.setText(Html.fromHtml(String.format(legalMsg, reportInfo.getUrl())));
            tipMsg2Text.setText(Html.fromHtml(getResources().getString(R.string.label_msg_tip)));
        } else {
            contentScroll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_test_report);
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppState.fromQuery picks the target. The query screen also gets the hospital
                // info, report info and tip kept in AppState. onKeyDown repeats this logic, so
                // both places must change together.
                if (AppState.fromQuery) {
                    Intent intent = new Intent(TestReportDescActivity.this,
                            ImageQueryActivity.class);
                    intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
                    intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
                    intent.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it, including this one, are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TestReportDescActivity.this,
                            ImageReportListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // A fresh start reads the intent; a recreation reads the bundle filled by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            reportData = getIntent().getParcelableExtra(REPORT_EXTRA);
        } else {
            reportData = savedInstanceState.getParcelable(REPORT_EXTRA);
        }
        // getSaveState must not be null. "1" hides the save button and every other value shows it.
        if (reportData.getSaveState().equals("1")) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        // The detail is fetched again on every initData, including after recreation, because
        // reportInfo is not saved.
        loadReportDetail(reportData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, since a repeat count of 0 excludes auto-repeat.
        // Returning true stops the default back handling, so this activity is left only through
        // the CLEAR_TOP navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (AppState.fromQuery) {
                Intent intent = new Intent(this,
                        ImageQueryActivity.class);
                intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
                intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
                intent.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable(REPORT_EXTRA, reportData);
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.tv_save:
                saveReport();
                break;
            default:
                break;
        }
    }
}
