/*
 * Shows a laboratory test report. An ExamReport from the launch intent supplies the hospital and
 * inspection IDs, and loadReport sends them in an InspectionRequest whose reply arrives through
 * onUnhandled. A successful reply is parsed by ReportResponse into a LisReport, which showReport
 * spreads over header text views and a TestReportPanel of numbered items. A failed reply shows the
 * response message in a toast. All views are looked up once in initLayout, and showReport writes
 * to them directly, so it depends on that lookup having run.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.model.ExamReport;
import com.valdania.api.model.LisReport;
import com.valdania.api.model.TestReportInfo;
import com.valdania.api.request.InspectionRequest;
import com.valdania.api.SearchReportRequest;
import com.valdania.api.response.ReportResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.view.TestReportPanel;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * lis报告
 */

public class LisReportDetailActivity extends BaseActivity  {
    /**
     * Callers put a Parcelable ExamReport under this key; loadReport reads its hospital and
     * inspection IDs directly.
     */
    public static final String EXTRA_REPORT = LisReportDetailActivity.class.getName() + ".report";

    /**
     * This object only supplies the request IDs. The displayed data comes from the LisReport in
     * the reply, not from this field.
     */
    @FieldConfig(index = 3)
    private ExamReport report;

    private TestReportPanel reportPanel;
    private ScrollView scrollView;
    private TextView nameView;
    private TextView sexView;
    private TextView ageView;
    private TextView clinicNameView;
    private TextView clinicNumberView;
    private TextView sampleTypeView;
    private TextView cjTimeView;
    private TextView syTimeView;
    private TextView jcTimeView;
    private TextView reportTimeView;
    private TextView inspectionDocView;
    private TextView inspectionPersonView;
    private TextView examinePersonView;
    private TextView testReportNameView;
    private TextView departNameView;
    private TextView clinicNumView;//门诊号／住院号
    private TextView tipMsgView ;//提示信息
    private TextView sampleNumView;//样本号
    private TextView tipMsg2View;//底部提示

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_lis_report_detail);

        // Views are resolved once here, and showReport later uses these fields without looking
        // them up again.
        reportPanel = (TestReportPanel) findViewById(R.id.trp_reportitem);

        scrollView = (ScrollView) findViewById(R.id.sl_content);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        ageView = (TextView) findViewById(R.id.tv_age);
        clinicNameView = (TextView) findViewById(R.id.tv_clinic_name);
        clinicNumberView = (TextView) findViewById(R.id.tv_clinic_number);
        clinicNumView = (TextView) findViewById(R.id.tv_clinic_num);
        sampleTypeView = (TextView) findViewById(R.id.tv_sample_type);
        cjTimeView = (TextView) findViewById(R.id.tv_cj_time);
        syTimeView = (TextView) findViewById(R.id.tv_sy_time);
        jcTimeView = (TextView) findViewById(R.id.tv_jc_time);
        reportTimeView = (TextView) findViewById(R.id.tv_report_time);
        inspectionDocView = (TextView) findViewById(R.id.tv_inspection_doc);
        inspectionPersonView = (TextView) findViewById(R.id.tv_inspection_person);
        examinePersonView = (TextView) findViewById(R.id.tv_examine_person);
        testReportNameView = (TextView) findViewById(R.id.tv_test_report_name);
        departNameView = (TextView) findViewById(R.id.tv_depart_name);
        tipMsgView = (TextView)findViewById(R.id.tv_tipMsg);
        sampleNumView = (TextView)findViewById(R.id.tv_type_number);
        tipMsg2View = (TextView)findViewById(R.id.tv_tipMsg2);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);

        // The intent is read only on first creation. With a saved bundle, this method does not
        // assign report itself before passing it to loadReport.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            report = intent.getParcelableExtra(EXTRA_REPORT);
        }

        // Called on every creation, so a recreated activity requests the report again.
        loadReport(report);
    }

    /**
     * 读取报告详情
     */
    private void loadReport(ExamReport report) {
        // Nothing is sent when isIdle returns false. The parameter shadows the field of the same
        // name, so the IDs come from the argument.
        if (isIdle()) {
            InspectionRequest request = new InspectionRequest();

            request.setHospitalId(report.getHospitalId());
            request.setInspectionId(report.getInspectionId());

            delegate.executeTaskTracked(new SearchReportRequest(delegate), request, true, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult response) {
        super.onUnhandled(request, response);

        // Every unhandled reply is parsed as a report, with no check of which request it answers.
        // On failure the views stay as they were and only the toast appears.
        ReportResponse resp = new ReportResponse();
        if (resp.handleResponse(this, response)) {
            showReport(resp.getReport());
        } else {
            ToastUtil.show(this, resp.getMessage());
        }
    }

    /**
     * 显示报告内容
     */
    private void showReport(LisReport report) {
        // A null report hides the content with INVISIBLE, which keeps its layout space, rather
        // than GONE.
        if (report != null) {
            scrollView.setVisibility(View.VISIBLE);

            ArrayList<TestReportInfo> reports = report.getItems();
            // Items are numbered from 1 in list order, so a list of three gets 1, 2 and 3. The
            // panel receives the list only after numbering and clinic names are applied.
            if (reports!=null && reports.size()>0) {//循环编号
                for(int i = 0;i<reports.size();i++){
                    reports.get(i).setNumber(i+1);
                }
                // Items whose type is exactly "3" get the report's clinic name copied into them;
                // other types keep their own. An empty or null list skips both loops and hides the
                // whole panel instead.
                for(int i=0;i<reports.size();i++){//类型为3的项目设置机构名称
                    if(reports.get(i).getType().equals("3")){
                        reports.get(i).setClinicName(report.getClinicName());
                    }
                }
                reportPanel.setReports(reports);
            }else{
                reportPanel.setVisibility(View.GONE);
            }

            nameView.setText(String.format("%s%s", getResources().getString(R.string.label_name_in_report),report.getPatientName()));
            // Sex code "1" selects the boy label and any other value selects the girl label.
            // Unlike the other rows, the label is shown alone with no value appended.
            if(report.getSex().equals("1")){
                sexView.setText(getResources().getString(R.string.label_sex_boy_in_report));
            }else{
                sexView.setText(getResources().getString(R.string.label_sex_gril_in_report));
            }
            ageView.setText(String.format("%s%s",getResources().getString(R.string.label_age_in_report), report.getAge()));
            // The clinic name is shown bare, without a label. clinicNumberView shows the report
            // number.
            clinicNameView.setText(report.getClinicName());
            clinicNumberView.setText(String.format("%s%s", getResources().getString(R.string.label_report_no_in_report),report.getReportNo()));

            sampleTypeView.setText(String.format("%s%s", getResources().getString(R.string.label_sample_type_in_report),report.getSampleType()));
            // Each of the four timestamps passes through DateUtils.formatDateTimeMinutes before it
            // is appended to its label.
            cjTimeView.setText(String.format("%s%s", getResources().getString(R.string.label_cj_type_in_report), DateUtils.formatDateTimeMinutes(report.getCjTime())));
            syTimeView.setText(String.format("%s%s", getResources().getString(R.string.label_sy_type_in_report), DateUtils.formatDateTimeMinutes(report.getSyTime())));
            jcTimeView.setText(String.format("%s%s", getResources().getString(R.string.label_jc_type_in_report), DateUtils.formatDateTimeMinutes(report.getJcTime())));
            reportTimeView.setText(String.format("%s%s", getResources().getString(R.string.label_bg_type_in_report), DateUtils.formatDateTimeMinutes(report.getReportTime())));
            inspectionDocView.setText(String.format("%s%s", getResources().getString(R.string.label_inspection_doc_in_report), report.getInspectionDoctor()));
            inspectionPersonView.setText(String.format("%s%s", getResources().getString(R.string.label_inspection_person_in_report), report.getInspectionPerson()));
            examinePersonView.setText(String.format("%s%s", getResources().getString(R.string.label_examine_person_in_report), report.getExaminePerson()));
            testReportNameView.setText(getResources().getString(R.string.label_test_report_in_report));
            departNameView.setText(String.format("%s%s", getResources().getString(R.string.label_depart_in_report), report.getDepartName()));
            // Visit type "1" picks the outpatient number label and any other value picks the
            // inpatient label. Both append the same getClinicNum value.
            if(report.getVisitType().equals("1")){//门诊
                clinicNumView.setText(String.format("%s%s", getResources().getString(R.string.label_clinic_num_in_report), report.getClinicNum()));
            }else{//住院
                clinicNumView.setText(String.format("%s%s", getResources().getString(R.string.label_hos_num_in_report), report.getClinicNum()));
            }
            sampleNumView.setText(String.format("%s%s", getResources().getString(R.string.label_sample_num_in_report), report.getSampleNum()));//样本号

            // The tip resource is a format string whose placeholder receives the report's tip
            // content, and the result is parsed as HTML. Markup in either the resource or the tip
            // content is therefore rendered. This line reads the inherited resources field, while
            // the neighbouring lines call getResources().
            String tipFormat = resources.getString(R.string.label_msg_report_tip);
            tipMsgView.setText(Html.fromHtml(String.format(tipFormat, report.getTipContent())));

            // The bottom note is also parsed as HTML, but it uses only the resource string with no
            // report data.
            tipMsg2View.setText(Html.fromHtml(getResources().getString(R.string.label_msg_tip)));//底部标注信息
        } else {
            scrollView.setVisibility(View.INVISIBLE);
        }
    }
}
