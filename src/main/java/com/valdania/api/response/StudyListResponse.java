/*
 * Reads the "dataList" array of a response's data object into Study objects and keeps only those
 * whose isValid check passes. Results are collected in a local list and assigned at the end, so a
 * parse that throws leaves the previous studies in place.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Study;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyListResponse extends CheckedResponse
{
    private ArrayList<Study> studies;
    
    public ArrayList<Study> getStudies()
    {
        if (studies == null)
        {
            studies = new ArrayList<Study>();
        }
        return studies;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        // getJSONArray throws when "dataList" is missing, before any state changes.
        JSONArray jsonArray = dataObject.getJSONArray("dataList");
        
        ArrayList<Study> temp = new ArrayList<Study>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Study study = new Study();
            
            study.setHospitalId(StringUtils.nullToEmpty(jsonObject.optString("hospitalId")));
            // Several keys differ from the setter names: remoteStudyId fills the study id,
            // studyModality the modality and studyNstitution the hospital name.
            study.setStudyId(StringUtils.nullToEmpty(jsonObject.optString("remoteStudyId")));
            study.setAccessNumber(StringUtils.nullToEmpty(jsonObject.optString("accessNumber")));
            study.setPatientHosId(StringUtils.nullToEmpty(jsonObject.optString("patientHosId")));
            study.setPatientName(StringUtils.nullToEmpty(jsonObject.optString("patientName")));
            // The raw studyDate text is formatted by DateUtils.formatDateTimeSeconds before it is
            // stored.
            study.setStudyDate(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonObject.optString("studyDate"))));
            study.setModality(StringUtils.nullToEmpty(jsonObject.optString("studyModality")));
            study.setStudyUid(StringUtils.nullToEmpty(jsonObject.optString("studyUid")));
            study.setHospitalName(StringUtils.nullToEmpty(jsonObject.optString("studyNstitution")));
            
            study.setImageDesc(StringUtils.nullToEmpty(jsonObject.optString("imageDesc")));
            study.setStudyName(StringUtils.nullToEmpty(jsonObject.optString("studyName")));
            study.setPatientRealName(StringUtils.nullToEmpty(jsonObject.optString("patientRealName")));
            study.setUserStudyId(StringUtils.nullToEmpty(jsonObject.optString("userStudyId")));
            
            // approveFlag comes from optInt and is 0 when the key is absent.
            study.setApproveFlag(jsonObject.optInt("approveFlag"));
            
            // Only studies that pass the check are kept
            if (study.isValid())
            {
                temp.add(study);
            }
        }
        
        // The finished list is swapped in at once, so getStudies never exposes a half-built list.
        studies = temp;
    }
}
