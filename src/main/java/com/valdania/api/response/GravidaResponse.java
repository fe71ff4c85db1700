/*
 * Decodes the "GravidaInfo" object of a response into a GravidaInfo model. The model holds
 * identity, doctor, hospital, consultation and rent fields, plus a list of emergency contacts.
 * parseData always replaces the model with a fresh instance, so getGravida returns non-null after
 * any parse and null before one. Contacts are gathered into a local list and attached to the model
 * with one setter call at the end.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdania.api.model.EmergencyContact;
import com.valdania.api.model.GravidaInfo;
import com.my.androidlib.util.StringUtils;

/**
 * 孕妇详情
 */
public class GravidaResponse extends BaseResponse {

    /**
     * 孕妇数据
     */
    private GravidaInfo gravida;

    public GravidaResponse() {}

    public GravidaInfo getGravida() {
        return gravida;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);

        // Created before the key check, so callers get an empty model instead of null when the
        // payload lacks "GravidaInfo".
        gravida = new GravidaInfo();
        // Without "GravidaInfo", every field keeps its default and setEmergencies is never
        // called.
        if (data.has("GravidaInfo")) {
            JSONObject gravidaJson = data.getJSONObject("GravidaInfo");
            gravida.setGravidaId(StringUtils.nullToEmpty(gravidaJson.optString("gravidaId")));
            gravida.setGravidaName(StringUtils.nullToEmpty(gravidaJson.optString("gravidaName")));
            gravida.setGravidaMobile(StringUtils.nullToEmpty(gravidaJson.optString("gravidaMobile")));
            gravida.setGravidaIdCard(StringUtils.nullToEmpty(gravidaJson.optString("gravidaIdCard")));
            gravida.setGravidaPredicted(StringUtils.nullToEmpty(gravidaJson.optString("gravidaPredicted")));
            gravida.setGravidaPredictedStr(StringUtils.nullToEmpty(gravidaJson.optString("gravidaPredictedStr")));
            // gravidaAge, nowDays, fetusCount and rentFlag use optInt and fall back to 0 when
            // missing or not numeric. gravidaPredicted and gravidaPredictedStr are read and stored
            // as two separate strings.
            gravida.setGravidaAge(gravidaJson.optInt("gravidaAge"));
            gravida.setBindDoctorId(StringUtils.nullToEmpty(gravidaJson.optString("bindDoctorId")));
            gravida.setBindDoctorName(StringUtils.nullToEmpty(gravidaJson.optString("bindDoctorName")));
            gravida.setMajorDoctorId(StringUtils.nullToEmpty(gravidaJson.optString("majorDoctorId")));
            gravida.setMajorDoctorName(StringUtils.nullToEmpty(gravidaJson.optString("majorDoctorName")));
            gravida.setBindHospitalId(StringUtils.nullToEmpty(gravidaJson.optString("bindHospitalId")));
            gravida.setBindHospitalName(StringUtils.nullToEmpty(gravidaJson.optString("bindHospitalName")));
            gravida.setAddress(StringUtils.nullToEmpty(gravidaJson.optString("address")));
            gravida.setMemo(StringUtils.nullToEmpty(gravidaJson.optString("memo")));
            gravida.setCreator(StringUtils.nullToEmpty(gravidaJson.optString("creator")));
            gravida.setCreateTime(StringUtils.nullToEmpty(gravidaJson.optString("createTime")));
            gravida.setModifyTime(StringUtils.nullToEmpty(gravidaJson.optString("modifyTime")));
            gravida.setNowDays(gravidaJson.optInt("nowDays"));
            // consultPrice and gestationalWeeks are kept as text, so no number conversion happens
            // here.
            gravida.setConsultPrice(StringUtils.nullToEmpty(gravidaJson.optString("consultPrice")));
            gravida.setGestationalWeeks(StringUtils.nullToEmpty(gravidaJson.optString("gestationalWeeks")));
            gravida.setFetusCount(gravidaJson.optInt("fetusCount"));
            gravida.setRentFlag(gravidaJson.optInt("rentFlag"));

            // This list is always set on the model once GravidaInfo exists. It is empty when
            // "emergencyList" is absent, so callers get an empty list rather than the model's own
            // default.
            List<EmergencyContact> list = new ArrayList<>();

            if (gravidaJson.has("emergencyList")) {
                JSONArray array = gravidaJson.getJSONArray("emergencyList");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element of emergencyList is not an object, which
                    // aborts the parse after the scalar fields are already set.
                    JSONObject contactJson = array.getJSONObject(i);
                    EmergencyContact contact = new EmergencyContact();
                    // Each contact's gravidaId is taken from the enclosing GravidaInfo object, not
                    // from the contact entry, so every contact in one response carries the same
                    // id.
                    contact.setGravidaId(StringUtils.nullToEmpty(gravidaJson.optString("gravidaId")));
                    contact.setEmergencyMobile(StringUtils.nullToEmpty(contactJson.optString("emergencyMobile")));
                    contact.setEmergencyName(StringUtils.nullToEmpty(contactJson.optString("emergencyName")));
                    contact.setEmergencyRelation(StringUtils.nullToEmpty(contactJson.optString("emergencyRelation")));
                    list.add(contact);
                }
            }
            gravida.setEmergencies(list);
        }
    }
}
