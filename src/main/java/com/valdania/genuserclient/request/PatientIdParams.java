/*
 * Token-base parameters that add patientId only when it holds text.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class PatientIdParams extends TokenRequestBase {
    private String patientId;

    public final void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        // StringUtils.isBlank gates the entry, so a blank id leaves the key out entirely rather
        // than sending an empty value.
        if (!StringUtils.isBlank(this.patientId)) {
            params.add(new NameValuePair2("patientId", this.patientId));
        }
        return params;
    }
}
