/*
 * Reads the "patientList" array of a response's data object into PatientInfo objects. parseData
 * hands each element to the static parsePatient, which validates the identity fields and copies
 * the rest. An invalid entry throws and ends the parse.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientListResponse extends CheckedResponse
{
    private ArrayList<PatientInfo> patients;
    
    public ArrayList<PatientInfo> getPatients()
    {
        if (patients == null)
        {
            patients = new ArrayList<PatientInfo>();
        }
        return patients;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        // Replaced before the loop, so a throw from one entry leaves getPatients returning the
        // patients parsed before it.
        patients = new ArrayList<PatientInfo>();
        
        // getJSONArray throws when "patientList" is missing or is not an array.
        JSONArray jsonArray = dataObject.getJSONArray("patientList");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            
            PatientInfo patient = parsePatient(jsonObject);
            
            patients.add(patient);
        }
    }
    
    /**
     * Builds one patient. patientId and patientName must not be blank; otherwise an Exception
     * names the empty field. patientSex and patientAge are read with getInt, so they must be
     * present and numeric or a JSONException is thrown. The other string fields go through
     * nullToEmpty, and a missing key gives optString's empty string.
     */
    public static PatientInfo parsePatient(JSONObject jsonObject) throws Exception
    {
        PatientInfo patientInfo = new PatientInfo();
        
        patientInfo.setPatientId(StringUtils.nullToEmpty(jsonObject.optString("patientId")));
        
        if (StringUtils.isBlank(patientInfo.getPatientId()))
        {
            throw new Exception("patientId is empty or null");
        }
        
        patientInfo.setPatientName(StringUtils.nullToEmpty(jsonObject.optString("patientName")));
        
        if (StringUtils.isBlank(patientInfo.getPatientName()))
        {
            throw new Exception("patientName is empty or null");
        }
        
        patientInfo.setPatientSex(jsonObject.getInt("patientSex"));
        patientInfo.setPatientBirth(StringUtils.nullToEmpty(jsonObject.optString("patientBirth")));
        patientInfo.setPatientAge(jsonObject.getInt("patientAge"));
        
        patientInfo.setPatientAddr(StringUtils.nullToEmpty(jsonObject.optString("patientAddr")));
        
        patientInfo.setPatientMobile(StringUtils.nullToEmpty(jsonObject.optString("patientMobile")));
        patientInfo.setCardType(StringUtils.nullToEmpty(jsonObject.optString("cardType")));
        patientInfo.setCardId(StringUtils.nullToEmpty(jsonObject.optString("cardId")));
        
        patientInfo.setNameLetter(StringUtils.nullToEmpty(jsonObject.optString("nameLetter")));
        patientInfo.setUserId(StringUtils.nullToEmpty(jsonObject.optString("userId")));
        patientInfo.setNational(StringUtils.nullToEmpty(jsonObject.optString("national")));
        
        return patientInfo;
    }
}
