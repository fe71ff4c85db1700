/*
 * Parses the "docList" array of a response into DoctorInfo objects. Each one is stamped with the
 * constructor's visibility flag, and blank department or hospital names are filled from the
 * constructor's string resource. The public static parseDoctor does the per-object decoding and
 * needs no response instance. The list is created in the constructor, and parseData appends to it.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valdania.api.model.DoctorInfo;
import com.my.androidlib.util.StringUtils;

/**
 * 医生列表
 */
public class DoctorListResponse2 extends CheckedResponse {

    private ArrayList<DoctorInfo> doctors;
    /**
     * 科室无限制，医生可见
     */
    private boolean visibleFlag;

    private int emptyTextRes;

    public DoctorListResponse2(boolean visibleFlag, int emptyTextRes) {
        doctors = new ArrayList<>();
        this.visibleFlag = visibleFlag;
        this.emptyTextRes = emptyTextRes;
    }

    public ArrayList<DoctorInfo> getDoctors() {
        if (doctors == null) doctors = new ArrayList<>();
        return doctors;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        // A missing "docList" throws. Any doctor that fails parseDoctor stops the loop, and the
        // doctors parsed before it stay in the list.
        JSONArray doctorArr = data.getJSONArray("docList");
        int len = doctorArr.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = doctorArr.getJSONObject(i);
            DoctorInfo doctor = parseDoctor(context, json);
            doctor.setVisibleFlag(visibleFlag);
            if (StringUtils.isBlank(doctor.getDeptName())) {
                doctor.setDeptName(context.getResources().getString(emptyTextRes));
            }
            if (StringUtils.isBlank(doctor.getHospitalName())) {
                doctor.setHospitalName(context.getResources().getString(emptyTextRes));
            }
            doctors.add(doctor);
        }
    }

    /**
     * userId and docName must be non-blank, or an Exception is thrown. The four remaining-count
     * fields are required integers and throw JSONException when absent. Optional strings default
     * through optString and nullToEmpty.
     */
    public static DoctorInfo parseDoctor(Context context, JSONObject json) throws Exception {
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
        if (StringUtils.isBlank(doctor.getUserId())) throw new Exception("userId mustn't be empty");
        doctor.setDoctorName(StringUtils.nullToEmpty(json.optString("docName")));
        if (StringUtils.isBlank(doctor.getDoctorName())) throw new Exception("docName mustn't be empty");
        doctor.setDeptId(StringUtils.nullToEmpty(json.optString("deptId")));
        doctor.setDeptName(StringUtils.nullToEmpty(json.optString("deptName")));
        doctor.setHospitalId(StringUtils.nullToEmpty(json.optString("hosId")));
        doctor.setHospitalName(StringUtils.nullToEmpty(json.optString("hosName")));
        // docSex is set only when present; otherwise DoctorInfo keeps whatever value it had.
        if (json.has("docSex")) {
            int sex = json.getInt("docSex");
            doctor.setDoctorSex(sex);
        }
        doctor.setDocPhoto(StringUtils.nullToEmpty(json.optString("docPhoto")));
        doctor.setDoctorTitle(StringUtils.nullToEmpty(json.optString("docTitle")));
        doctor.setDoctorSkill(StringUtils.nullToEmpty(json.optString("docSkill")));
        doctor.setDoctorResume(StringUtils.nullToEmpty(json.optString("docResume")));
        doctor.setDoctorEducation(StringUtils.nullToEmpty(json.optString("docEducation")));
        doctor.setDoctorWorkTime(StringUtils.nullToEmpty(json.optString("docWorkTime")));
        doctor.setNormalCount(json.getInt("normalCount"));//普通号剩余数
        doctor.setVideoCount(json.getInt("videoCount"));//视频门诊剩余数
        doctor.setRegCount(json.getInt("regCount"));//特殊门诊剩余数
        doctor.setPreCount(json.getInt("preCount"));//预约门诊剩余数
        // Both follow fields share one try block, so a missing "fllowedCnt" also skips reading
        // "isFllowed". The exception is only printed, not rethrown.
        try {
            doctor.setFollowedCount(json.getInt("fllowedCnt"));//被关注数
            doctor.setFollowed(json.getInt("isFllowed"));//是否被关注
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doctor;
    }
}
