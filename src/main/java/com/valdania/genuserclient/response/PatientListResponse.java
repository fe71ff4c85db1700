/*
 * Parses the patientList array into PatientInfo objects via the public static parsePatient,
 * replacing any earlier list on each parse. One bad element fails the whole response, because
 * parsePatient throws on a blank patientId or patientName and getInt throws on a missing or
 * non-numeric patientSex or patientAge.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientListResponse extends CheckedResponse {
    private ArrayList<PatientInfo> patients;
    
    /**
     * Lazily creates an empty list, so callers get a list rather than null even before parseData
     * runs.
     */
    public ArrayList<PatientInfo> getPatients() {
        if (patients == null) {
            patients = new ArrayList<PatientInfo>();
        }
        return patients;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        // A fresh list on each parse: a second parse does not append to the first, and a failed
        // parse leaves only the entries before the bad element.
        patients = new ArrayList<PatientInfo>();
        JSONArray patientListJson = json.getJSONArray("patientList");
        for (int i = 0; i < patientListJson.length(); i++) {
            JSONObject patientJson = patientListJson.getJSONObject(i);
            PatientInfo patient = parsePatient(patientJson);
            patients.add(patient);
        }
    }
    
    public static PatientInfo parsePatient(JSONObject patientJson) throws Exception {
        JSONObject resultJson = patientJson;
        PatientInfo patient = new PatientInfo();
        patient.setPatientId(StringUtils.nullToEmpty(resultJson.optString("patientId")));
        if (StringUtils.isBlank(patient.getPatientId())) {
            throw new Exception("patientId is empty or null");
        }
        patient.setPatientName(StringUtils.nullToEmpty(resultJson.optString("patientName")));
        if (StringUtils.isBlank(patient.getPatientName())) {
            throw new Exception("patientName is empty or null");
        }
        patient.setPatientSex(resultJson.getInt("patientSex"));
        // The birth date is stored as received, with no DateUtils formatting or truncation.
        patient.setPatientBirth(StringUtils.nullToEmpty(resultJson.optString("patientBirth")));
        patient.setPatientAge(resultJson.getInt("patientAge"));
        patient.setPatientAddr(StringUtils.nullToEmpty(resultJson.optString("patientAddr")));
        patient.setPatientMobile(StringUtils.nullToEmpty(resultJson.optString("patientMobile")));
        patient.setCardType(StringUtils.nullToEmpty(resultJson.optString("cardType")));
        patient.setCardId(StringUtils.nullToEmpty(resultJson.optString("cardId")));
        patient.setNameLetter(StringUtils.nullToEmpty(resultJson.optString("nameLetter")));
        patient.setUserId(StringUtils.nullToEmpty(resultJson.optString("userId")));
        patient.setNational(StringUtils.nullToEmpty(resultJson.optString("national")));
        return patient;
    }
}
