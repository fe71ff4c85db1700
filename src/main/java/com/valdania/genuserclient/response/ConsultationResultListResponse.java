/*
 * Parses the conResults array of a reply into a list of CheckReport items, one per element,
 * through the public static parseResult, which can also be called on a single object. Each field
 * is read as a string, and a missing key becomes empty, so no field is mandatory; only conResults
 * must exist as an array.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.CheckReport;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultationResultListResponse extends CheckedResponse {
    private ArrayList<CheckReport> results;
    
    /**
     * The list is created once here, and parseData appends to it without clearing, so parsing
     * twice on one instance would accumulate entries.
     */
    public ConsultationResultListResponse() {
        results = new ArrayList<CheckReport>();
    }
    
    public ArrayList<CheckReport> getResults() {
        if (results == null) {
            results = new ArrayList<CheckReport>();
        }
        return results;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        // Only conResults is read; super.parseData is not called here.
        JSONArray resultsJson = json.getJSONArray("conResults");
        for (int i = 0; i < resultsJson.length(); i++) {
            JSONObject result = resultsJson.getJSONObject(i);
            results.add(parseResult(context, result));
        }
    }
    
    /**
     * hosId feeds hospitalId, and patientSex is kept as a string, not as an integer.
     */
    public static CheckReport parseResult(Context context, JSONObject resultJson) throws Exception {
        CheckReport result = new CheckReport();
        result.setHospitalId(StringUtils.nullToEmpty(resultJson.optString("hosId")));
        result.setReportType(StringUtils.nullToEmpty(resultJson.optString("reportType")));
        result.setPatientName(StringUtils.nullToEmpty(resultJson.optString("patientName")));
        result.setExaminType(StringUtils.nullToEmpty(resultJson.optString("examinType")));
        result.setHasPay(StringUtils.nullToEmpty(resultJson.optString("hasPay")));
        result.setHasSave(StringUtils.nullToEmpty(resultJson.optString("hasSave")));
        result.setResultDate(StringUtils.nullToEmpty(resultJson.optString("resultDate")));
        result.setSearchId(StringUtils.nullToEmpty(resultJson.optString("searchId")));
        result.setStudyPk(StringUtils.nullToEmpty(resultJson.optString("studyPk")));
        result.setResultTitle(StringUtils.nullToEmpty(resultJson.optString("resultTitle")));
        result.setPatientSex(StringUtils.nullToEmpty(resultJson.optString("patientSex")));
        return result;
    }
}
