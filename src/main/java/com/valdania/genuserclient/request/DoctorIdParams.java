/*
 * Adds a doctorId entry after the token-base parameters; OpTypeParams builds its list on top of
 * this one.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class DoctorIdParams extends TokenRequestBase {
    private String doctorId;

    public final void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        // Appended even when setDoctorId was never called, in which case null is passed.
        params.add(new NameValuePair2("doctorId", this.doctorId));
        return params;
    }
}
