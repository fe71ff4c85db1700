/*
 * Parses a reply holding a doctorInfo object and a rate object into a DoctorInfo and a Rate, both
 * kept in fields for the getters. parseDoctor requires a non-blank userId and doctorName. It
 * substitutes a localized unknown text for a blank department or hospital name and a fixed text
 * for a blank resume. It requires several integer counts and records the app-wide
 * AppState.heartbeatEnabled value at parse time. parseRate is lenient: each score falls back to 0
 * when missing.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.model.DoctorInfo;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.Rate;
import com.my.androidlib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfoResponse extends BaseResponse {
    private DoctorInfo doctor;
    private Rate rate;

    public final DoctorInfo getDoctor() {
        return doctor;
    }
    
    public final Rate getRate() {
        return rate;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        JSONObject resultJson = json.getJSONObject("doctorInfo");
        // Both objects are fetched before either is parsed, so a missing rate fails the call even
        // when doctorInfo is complete.
        JSONObject rateJson = json.getJSONObject("rate");
        doctor = parseDoctor(context, resultJson);
        rate = parseRate(context, rateJson);
    }
    
    /**
     * Public and static, so a doctor object can be parsed without a response instance; the Context
     * is used only to load the unknown-name string resource.
     */
    public static DoctorInfo parseDoctor(Context context, JSONObject resultJson) throws Exception {
        DoctorInfo doctor = new DoctorInfo();
        
        doctor.setUserId(StringUtils.nullToEmpty(resultJson.optString("userId")));
        // An exception from a required field here propagates out of parseData and aborts the whole
        // response.
        if (StringUtils.isBlank(doctor.getUserId())) {
            throw new Exception("userId mustn't be empty");
        }
        doctor.setDoctorName(StringUtils.nullToEmpty(resultJson.optString("doctorName")));
        if (StringUtils.isBlank(doctor.getDoctorName())) {
            throw new Exception("doctorName mustn't be empty");
        }
        doctor.setDeptId(StringUtils.nullToEmpty(resultJson.optString("deptId")));
        doctor.setDeptName(StringUtils.nullToEmpty(resultJson.optString("deptName")));
        if (StringUtils.isBlank(doctor.getDeptName())) {
            doctor.setDeptName(context.getResources().getString(R.string.info_unkown));
        }
        doctor.setHospitalId(StringUtils.nullToEmpty(resultJson.optString("hospitalId")));
        doctor.setHospitalName(StringUtils.nullToEmpty(resultJson.optString("hospitalName")));
        if (StringUtils.isBlank(doctor.getHospitalName())) {
            doctor.setHospitalName(context.getResources().getString(R.string.info_unkown));
        }
        doctor.setDoctorSex(resultJson.getInt("doctorSex"));
        doctor.setDocPhoto(StringUtils.nullToEmpty(resultJson.optString("docPhoto")));
        doctor.setDoctorTitle(StringUtils.nullToEmpty(resultJson.optString("doctorTitle")));
        doctor.setDoctorSkill(StringUtils.nullToEmpty(resultJson.optString("doctorSkill")));
        
        doctor.setDoctorResume(StringUtils.nullToEmpty(resultJson.optString("doctorResume")));
        if (StringUtils.isBlank(doctor.getDoctorResume())) {
            // The fallback resume is a fixed Chinese text rather than a string resource, so it is
            // the same under every device locale.
            doctor.setDoctorResume("暂无简介");
        }
        
        doctor.setDoctorEducation(StringUtils.nullToEmpty(resultJson.optString("doctorEducation")));
        
        doctor.setDoctorWorkTime(StringUtils.nullToEmpty(resultJson.optString("doctorWorkTime")));
        
        // These four counts are required; getInt throws JSONException when any one is missing or
        // not numeric.
        doctor.setNormalCount(resultJson.getInt("normalCount"));
        doctor.setVideoCount(resultJson.getInt("videoCount"));
        doctor.setRegCount(resultJson.getInt("regCount"));
        doctor.setPreCount(resultJson.getInt("preCount"));
        // Both follow fields share one try block: if isFllowed is missing, the exception also
        // skips fllowedCnt, and both keep the model's defaults.
        try {
            doctor.setFollowed(resultJson.getInt("isFllowed"));
            doctor.setFollowedCount(resultJson.getInt("fllowedCnt"));
        } catch (JSONException e) {
            // 关注字段缺失时忽略
            e.printStackTrace();
        }
        doctor.setHeartbeatEnabled(AppState.heartbeatEnabled);
        
        return doctor;
    }
    
    public static Rate parseRate(Context context, JSONObject resultJson) throws Exception {
        Rate rate = new Rate();
        
        // optInt returns 0 for a missing or non-numeric key, so a rate object with no fields
        // yields all zeros instead of an error.
        rate.setManner(resultJson.optInt("manner"));
        rate.setHandle(resultJson.optInt("handle"));
        rate.setCount(resultJson.optInt("count"));
        rate.setGoodCount(resultJson.optInt("goodCount"));
        rate.setRecomCount(resultJson.optInt("recomCount"));

        return rate;
    }
}
