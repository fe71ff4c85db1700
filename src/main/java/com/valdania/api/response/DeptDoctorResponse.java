/*
 * Fills one mixed list with department groups followed by doctor groups, taken from the "deptList"
 * and "docList" arrays of a response. Each DeptGroup carries either a Department or a DoctorInfo,
 * so consumers tell rows apart by which one is set. parseDoctor decodes each doctor, and parseData
 * then stamps it with the constructor's visibility flag and replaces blank department or hospital
 * names with the constructor's string resource. The list is created in the constructor, and
 * parseData appends to it.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdania.api.model.Department;
import com.valdania.api.model.DeptGroup;
import com.valdania.api.model.DoctorInfo;
import com.my.androidlib.util.StringUtils;

/**
 * 二级科室详情
 */
public class DeptDoctorResponse extends CheckedResponse {

    private ArrayList<DeptGroup> depts;

    /**
     * 科室无限制，医生可见
     */
    private final boolean visibleFlag;

    /**
     * String resource id used as placeholder text for a doctor's blank department or hospital
     * name. It is resolved through the Context passed to parseData.
     */
    private final int emptyTextRes;

    public DeptDoctorResponse(boolean visibleFlag, int emptyTextRes) {
        depts = new ArrayList<>();
        this.visibleFlag = visibleFlag;
        this.emptyTextRes = emptyTextRes;
    }

    public ArrayList<DeptGroup> getItems() {
        if (depts == null) depts = new ArrayList<>();
        return depts;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        // Both arrays are required, and a missing one makes getJSONArray throw. Departments are
        // added before doctors, so for 2 departments and 3 doctors, indexes 0-1 hold departments
        // and 2-4 hold doctors.
        JSONArray deptArr = data.getJSONArray("deptList");
        int len = deptArr.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = deptArr.getJSONObject(i);
            DeptGroup group = new DeptGroup();
            Department dept = new Department();
            dept.setDeptId(StringUtils.nullToEmpty(json.optString("deptId")));
            dept.setDeptName(StringUtils.nullToEmpty(json.optString("deptName")));
            group.setDepartment(dept);
            depts.add(group);
        }

        JSONArray doctorArr = data.getJSONArray("docList");
        len = doctorArr.length();
        for (int i = 0; i < len; i++) {
            DeptGroup group = new DeptGroup();
            JSONObject json = doctorArr.getJSONObject(i);
            DoctorInfo doctor = parseDoctor(json);
            doctor.setVisibleFlag(visibleFlag);
            if (StringUtils.isBlank(doctor.getDeptName())) {
                doctor.setDeptName(context.getResources().getString(emptyTextRes));
            }
            if (StringUtils.isBlank(doctor.getHospitalName())) {
                doctor.setHospitalName(context.getResources().getString(emptyTextRes));
            }
            group.setDoctor(doctor);
            depts.add(group);
        }
    }

    /**
     * Decodes one doctor object and throws when userId or docName is blank. parseData has no
     * per-item catch, so one bad doctor stops the parse with earlier groups already in the list.
     * docSex is set only when present and must then be an integer.
     */
    private static DoctorInfo parseDoctor(JSONObject json) throws Exception {
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUserId(StringUtils.nullToEmpty(json.optString("userId")));
        if (StringUtils.isBlank(doctor.getUserId())) throw new Exception("userId mustn't be empty");
        doctor.setDoctorName(StringUtils.nullToEmpty(json.optString("docName")));
        if (StringUtils.isBlank(doctor.getDoctorName())) throw new Exception("docName mustn't be empty");
        doctor.setDeptId(StringUtils.nullToEmpty(json.optString("deptId")));
        doctor.setDeptName(StringUtils.nullToEmpty(json.optString("deptName")));
        doctor.setHospitalId(StringUtils.nullToEmpty(json.optString("hosId")));
        doctor.setHospitalName(StringUtils.nullToEmpty(json.optString("hosName")));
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
        return doctor;
    }
}
