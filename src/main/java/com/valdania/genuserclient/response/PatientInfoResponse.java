/*
 * Parses the info object of a reply into a PatientInfo that holds only the id, sex and birth date,
 * with patientSex a required integer. The birth value is formatted through DateUtils and cut to
 * its first ten characters, so a formatted value shorter than ten characters makes substring
 * throw.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PatientInfoResponse extends BaseResponse {
    private PatientInfo patient;
    
    public final PatientInfo getPatient() {
        return patient;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        JSONObject resultJson = json.getJSONObject("info");
        patient = new PatientInfo();
        patient.setPatientId(StringUtils.nullToEmpty(resultJson.optString("patientId")));
        patient.setPatientSex(resultJson.getInt("patientSex"));
        String birth = StringUtils.nullToEmpty(resultJson
                .optString("patientBirth"));
        birth = DateUtils.formatDateTimeSeconds(birth);
        patient.setPatientBirth(birth.substring(0, 10));
    }
}
