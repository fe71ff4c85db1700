/*
 * Parses the detail object of a reply into one CheckReport, copying each key as a string, with
 * missing keys becoming empty, so only detail itself is required. Most keys carry an h prefix that
 * the setter names drop, while approveDoctor, studyPk, hasSave and hospitalId are read without
 * one.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.model.CheckReport;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class ReportDetailResponse extends BaseResponse {
    private CheckReport detail;
    
    public CheckReport getDetail() {
        return detail;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        JSONObject detailJson = json.getJSONObject("detail");
        detail = new CheckReport();
        
        // Some setter names differ from their keys: hReportsDt feeds reportDate, hStudiesAge feeds
        // studyAge and hStudiesDoneDt feeds studyDoneDate.
        detail.setAccessionNumber(StringUtils.nullToEmpty(detailJson.optString("hAccessionNumber")));
        detail.setReportDate(StringUtils.nullToEmpty(detailJson.optString("hReportsDt")));
        detail.setStudyAge(StringUtils.nullToEmpty(detailJson.optString("hStudiesAge")));
        detail.setPatientSex(StringUtils.nullToEmpty(detailJson.optString("hPatientSex")));
        detail.setPatientId(StringUtils.nullToEmpty(detailJson.optString("hPatientId")));
        detail.setPatientName(StringUtils.nullToEmpty(detailJson.optString("hPatientName")));
        detail.setReportEvidences(StringUtils.nullToEmpty(detailJson.optString("hReportEvidences")));
        detail.setStudyDoneDate(StringUtils.nullToEmpty(detailJson.optString("hStudiesDoneDt")));
        detail.setServiceExamineAlias(StringUtils.nullToEmpty(detailJson.optString("hServiceExamineAlias")));
        detail.setReportConclusion(StringUtils.nullToEmpty(detailJson.optString("hReportConclusion")));
        detail.setApproveDoctor(StringUtils.nullToEmpty(detailJson.optString("approveDoctor")));
        detail.setReportDoctor(StringUtils.nullToEmpty(detailJson.optString("hReportDoctor")));
        detail.setAdmissionId(StringUtils.nullToEmpty(detailJson.optString("hAdmissionId")));
        detail.setStudyPk(StringUtils.nullToEmpty(detailJson.optString("studyPk")));
        detail.setHasSave(StringUtils.nullToEmpty(detailJson.optString("hasSave")));
        detail.setRequestDoctor(StringUtils.nullToEmpty(detailJson.optString("hRequestDoctor")));
        if (detailJson.has("hAdmissionId")) {
            detail.setAdmissionId(StringUtils.nullToEmpty(detailJson.optString("hAdmissionId")));
        }
        detail.setHospitalId(StringUtils.nullToEmpty(detailJson.optString("hospitalId")));       
    }    
}
