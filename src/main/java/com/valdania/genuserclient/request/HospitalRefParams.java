/*
 * Adds one hospitalId pair after the token-base entries; with no blank check, a hospitalId left
 * unset goes into the pair as null.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalRefParams extends TokenRequestBase {
    private String hospitalId;

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("hospitalId", this.hospitalId));
        return params;
    }
}
