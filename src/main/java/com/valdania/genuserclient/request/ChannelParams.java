/*
 * Token-bearing parameter set that appends channel, number, doctor and patient fields, plus a
 * fixed regType, after the base entries.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class ChannelParams extends TokenRequestBase {
    private String channelType;
    private String numId;
    private String doctorId;
    private String patientId;

    /**
     * channelType starts at "01" and has no setter, so every instance sends that value; numId
     * starts empty until setNumId replaces it.
     */
    public ChannelParams() {
        this.channelType = "01";
        this.numId = "";
    }

    public final String getPatientId() {
        return this.patientId;
    }

    public final void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("channelType", this.channelType));
        params.add(new NameValuePair2("numId", this.numId));
        // doctorId and patientId are appended without a blank check, so an unset one is passed as
        // null.
        params.add(new NameValuePair2("doctorId", this.doctorId));
        params.add(new NameValuePair2("patientId", this.patientId));
        // regType is a literal rather than a field, so no instance can change it.
        params.add(new NameValuePair2("regType", "33"));
        return params;
    }
}
