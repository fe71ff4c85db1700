/*
 * Decodes the required "detail" object of a response into an ExamReport, copying patient,
 * examination, reporting and archive fields. Most server keys carry an "h" prefix that the setter
 * names drop. approveDoctor, studyPk, hasSave and hospitalId are read without that prefix.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

import com.valdania.api.model.ExamReport;
import com.my.androidlib.util.StringUtils;

/**
 * 报告单详情
 */
public class ExamReportResponse extends BaseResponse {

    private ExamReport report;

    public ExamReportResponse() {}

    /**
     * Null until parseData succeeds, because the report is only created after "detail" has been
     * found.
     */
    public ExamReport getReport() {
        return report;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);

        // getJSONObject throws when "detail" is absent, so a payload without it fails the parse
        // instead of producing an empty report.
        JSONObject detail = data.getJSONObject("detail");
        report = new ExamReport();
        // Every field is read with optString, so a key missing from detail does not fail the
        // parse; the setter gets nullToEmpty applied to optString's empty default.
        report.setAccessionNumber(StringUtils.nullToEmpty(detail.optString("hAccessionNumber")));//检测号
        report.setReportSdt(StringUtils.nullToEmpty(detail.optString("hReportsDt")));//报告日期
        report.setStudiesAge(StringUtils.nullToEmpty(detail.optString("hStudiesAge")));//患者年龄
        report.setPatientSex(StringUtils.nullToEmpty(detail.optString("hPatientSex")));//患者性别
        report.setPatientId(StringUtils.nullToEmpty(detail.optString("hPatientId")));//病历号
        report.setPatientName(StringUtils.nullToEmpty(detail.optString("hPatientName")));//患者姓名
        report.setReportEvidences(StringUtils.nullToEmpty(detail.optString("hReportEvidences")));//报告依据
        report.setStudiesDoneDt(StringUtils.nullToEmpty(detail.optString("hStudiesDoneDt")));//检查时间
        report.setServiceExamineAlias(StringUtils.nullToEmpty(detail.optString("hServiceExamineAlias")));//检查项目
        report.setReportConclusion(StringUtils.nullToEmpty(detail.optString("hReportConclusion")));//检查结论
        report.setApproveDoctor(StringUtils.nullToEmpty(detail.optString("approveDoctor")));//审核医生
        report.setReportDoctor(StringUtils.nullToEmpty(detail.optString("hReportDoctor")));//报告医生
        report.setAdmissionId(StringUtils.nullToEmpty(detail.optString("hAdmissionId")));//住院号
        report.setStudyPk(StringUtils.nullToEmpty(detail.optString("studyPk")));//检查流水号
        // hasSave is stored as text and is not converted to a boolean here.
        report.setHasSave(StringUtils.nullToEmpty(detail.optString("hasSave")));//是否存档
        report.setRequestDoctor(StringUtils.nullToEmpty(detail.optString("hRequestDoctor")));//申请医生
        if (detail.has("hAdmissionId")) {
            report.setAdmissionId(StringUtils.nullToEmpty(detail.optString("hAdmissionId")));//住院号
        }
        report.setHospitalId(StringUtils.nullToEmpty(detail.optString("hospitalId")));//医院id

    }
}
