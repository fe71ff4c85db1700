/*
 * Token-base parameters plus a single hospitalId entry, appended with no blank check, so an id
 * that was never set is passed as null.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalIdParams extends TokenRequestBase {
    private String hospitalId;

    public final void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("hospitalId", this.hospitalId));
        return params;
    }
}
