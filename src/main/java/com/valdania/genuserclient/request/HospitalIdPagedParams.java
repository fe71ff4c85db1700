/*
 * Extends the city paging parameters with a hospitalId, appended last so it follows cityCode,
 * direction, lastUserId and count.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class HospitalIdPagedParams extends CityPagedParams {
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
