/*
 * Token-bearing request that sends the fields of an owned PatientInfo plus an optional verify
 * code, adding each one only when it is set. Callers fill just the fields they need through
 * getPatient.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class PatientInfoRequest extends TokenRequestBase {
    private PatientInfo patient = new PatientInfo();
    private String verifyCode;

    /**
     * Returns the live PatientInfo this request owns. Callers set fields on it directly, and
     * getParams reads them at the time it is called.
     */
    public PatientInfo getPatient() {
        return this.patient;
    }

    public final void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List params = super.getParams();

        PatientInfo p = this.patient;
        // Each String field is skipped when StringUtils.isBlank reports it blank, so it is omitted
        // rather than sent empty.
        if (!StringUtils.isBlank(p.getPatientId())) params.add(new NameValuePair2("patientId", p.getPatientId()));
        if (!StringUtils.isBlank(p.getPatientName())) params.add(new NameValuePair2("patientName", p.getPatientName()));
        if (!StringUtils.isBlank(p.getPatientNameLetter())) params.add(new NameValuePair2("patientNameLetter", p.getPatientNameLetter()));

        if (!StringUtils.isBlank(p.getCardType()))
            params.add(new NameValuePair2("cardType", p.getCardType()));

        if (!StringUtils.isBlank(p.getIdCard())) params.add(new NameValuePair2("idCard", p.getIdCard()));

        // The text is built before the check but used only when the value differs from -99; for
        // example, a sex of 1 is sent as 1.
        String sex = "" + p.getPatientSex();
        // -99 means the sex is not set
        if (p.getPatientSex() != -99) {
            params.add(new NameValuePair2("patientSex", sex));
        }

        if (!StringUtils.isBlank(p.getPatientBirth())) params.add(new NameValuePair2("patientBirth", p.getPatientBirth()));
        if (!StringUtils.isBlank(p.getNational())) params.add(new NameValuePair2("national", p.getNational()));

        if (!StringUtils.isBlank(p.getPatientMobile())) params.add(new NameValuePair2("patientMobile", p.getPatientMobile()));
        if (!StringUtils.isBlank(p.getAddress())) {
            params.add(new NameValuePair2("address", p.getAddress()));
        }
        if (!StringUtils.isBlank(this.verifyCode)) params.add(new NameValuePair2("verifyCode", this.verifyCode));

        return params;
    }
}
