/*
 * Appends opType after DoctorIdParams' doctorId, so the list runs base entries, doctorId, opType;
 * opType is 0 unless set.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OpTypeParams extends DoctorIdParams {
    private int opType;

    public final int getOpType() {
        return this.opType;
    }

    public final void setOpType(int opType) {
        this.opType = opType;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("opType", this.opType + ""));
        return params;
    }
}
