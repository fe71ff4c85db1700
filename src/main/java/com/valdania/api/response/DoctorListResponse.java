/*
 * Builds DoctorInfo objects from the "docList" array of a response's data object. parseData passes
 * each element to the static parseDoctor, which rejects entries without a user id or a name and
 * copies the remaining fields. parseData then marks each doctor with the history flag given at
 * construction and fills blank department and hospital names from a string resource. Any rejected
 * or malformed entry throws and stops the parse.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.DoctorInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListResponse extends CheckedResponse
{
    /**
     * Created with the object; parseData appends to this list rather than replacing it, so a
     * second call to parseData keeps the first batch.
     */
    private ArrayList<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
    /**
     * Copied onto every parsed doctor through setHistory.
     */
    private boolean isHistory;
    
    /**
     * String resource id used as the fallback text for blank department and hospital names. It is
     * resolved through the Context passed to parseData.
     */
    private int nameResId;
    /**
     * JSON key under which parseDoctor reads the doctor's name. Nothing shown here reassigns it.
     */
    private String nameKey = "doctorName";
    
    public DoctorListResponse(boolean isHistory, int nameResId)
    {
        this.isHistory = isHistory;
        this.nameResId = nameResId;
    }
    
    public final String getNameKey()
    {
        return nameKey;
    }
    
    public ArrayList<DoctorInfo> getDoctors()
    {
        if (doctors == null)
        {
            doctors = new ArrayList<DoctorInfo>();
        }
        return doctors;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        // getJSONArray throws when "docList" is missing. An exception from any entry leaves the
        // doctors already appended in the list.
        JSONArray jsonArray = dataObject.getJSONArray("docList");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            DoctorInfo doctor = parseDoctor(context, jsonObject, this);
            doctor.setHistory(isHistory);
            
            // Missing department or hospital names fall back to the given resource text
            if (StringUtils.isBlank(doctor.getDeptName()))
            {
                doctor.setDeptName(context.getResources().getString(nameResId));
            }
            
            if (StringUtils.isBlank(doctor.getHospitalName()))
            {
                doctor.setHospitalName(context.getResources().getString(nameResId));
            }
            
            doctors.add(doctor);
        }
    }
    
    /**
     * Copies one doctor object. userId and the name read under doctorListResponse.getNameKey()
     * must not be blank, or an Exception is thrown. doctorSex is read with getInt, so a missing or
     * non-numeric value throws JSONException. Counts and flags read with optInt default to 0 when
     * absent. doctorListResponse must not be null, because its getNameKey is called.
     */
    public static DoctorInfo parseDoctor(Context context, JSONObject jsonObject, DoctorListResponse doctorListResponse) throws Exception
    {
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUserId(StringUtils.nullToEmpty(jsonObject.optString("userId")));
        
        if (StringUtils.isBlank(doctor.getUserId()))
        {
            throw new Exception("userId mustn't be empty");
        }
        doctor.setDoctorName(StringUtils.nullToEmpty(jsonObject.optString(doctorListResponse.getNameKey())));

        if (StringUtils.isBlank(doctor.getDoctorName()))
        {
            throw new Exception("doctorName mustn't be empty");
        }
        doctor.setDeptId(StringUtils.nullToEmpty(jsonObject.optString("deptId")));
        doctor.setDeptName(StringUtils.nullToEmpty(jsonObject.optString("deptName")));
        
        doctor.setHospitalId(StringUtils.nullToEmpty(jsonObject.optString("hospitalId")));
        doctor.setHospitalName(StringUtils.nullToEmpty(jsonObject.optString("hospitalName")));
        doctor.setDoctorSex(jsonObject.getInt("doctorSex"));
        
        doctor.setDocPhoto(StringUtils.nullToEmpty(jsonObject.optString("docPhoto")));
        doctor.setDoctorTitle(StringUtils.nullToEmpty(jsonObject.optString("doctorTitle")));
        
        doctor.setDoctorSkill(StringUtils.nullToEmpty(jsonObject.optString("doctorSkill")));
        doctor.setDoctorResume(StringUtils.nullToEmpty(jsonObject.optString("doctorResume")));
        doctor.setDoctorEducation(StringUtils.nullToEmpty(jsonObject.optString("doctorEducation")));
        doctor.setDoctorWorkTime(StringUtils.nullToEmpty(jsonObject.optString("doctorWorkTime")));
        
        doctor.setNormalCount(jsonObject.optInt("normalCount"));
        doctor.setVideoCount(jsonObject.optInt("videoCount"));
        doctor.setRegCount(jsonObject.optInt("regCount"));
        doctor.setPreCount(jsonObject.optInt("preCount"));

        // getInt throws when a value is present but not numeric. The catch only logs, so the parse
        // continues. If fllowedCnt fails, the isFllowed branch is skipped and the followed flag
        // keeps its default.
        try {
            if (jsonObject.has("fllowedCnt")) {
                doctor.setFollowedCount(jsonObject.getInt("fllowedCnt"));
            } else {
                doctor.setFollowedCount(0);
            }
            if (jsonObject.has("isFllowed")) {
                doctor.setFollowed(jsonObject.getInt("isFllowed"));
            } else {
                doctor.setFollowed(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // docHisId is set only when the key exists; otherwise DoctorInfo's own default stays.
        if (jsonObject.has("docHisId")) {
            doctor.setDocHisId(StringUtils.nullToEmpty(jsonObject.optString("docHisId")));
        }

        doctor.setHasVideo(jsonObject.optInt("hasVideo"));
        doctor.setHasVideoNum(jsonObject.optInt("hasVideoNum"));
        doctor.setHasMsg(jsonObject.optInt("hasMsg"));
        doctor.setHasYYGHNum(jsonObject.optInt("hasYYGHNum"));
        
        doctor.setRateCount(jsonObject.optInt("rateCount"));
        doctor.setRateManner(jsonObject.optInt("rateManner"));
        doctor.setRateHandle(jsonObject.optInt("rateHandle"));
        
        return doctor;
    }
}
