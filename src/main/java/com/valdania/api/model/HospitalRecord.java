/*
 * Holds one inpatient stay: the patient's name, an entry date, a leave date and a number for the
 * stay, each as a string. The getters read fields that are set under other names:
 * getInHospitalDate returns rysj, getOutHospitalDate returns cysj and getInHospitalNo returns
 * jzlsh. The four strings go through a Parcel in declaration order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An inpatient stay as the hospital record list shows it.
 */
public class HospitalRecord implements Parcelable {
    protected String patientName;
    protected String rysj;
    /**
     * Kept as text. Nothing here parses it or checks it against rysj, so an empty or null value
     * passes through as is.
     */
    protected String cysj;
    protected String jzlsh;

    public HospitalRecord() {
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getInHospitalDate() {
        return rysj;
    }

    public void setRysj(String rysj) {
        this.rysj = rysj;
    }

    public String getOutHospitalDate() {
        return cysj;
    }

    public void setCysj(String cysj) {
        this.cysj = cysj;
    }

    public String getInHospitalNo() {
        return jzlsh;
    }

    public void setJzlsh(String jzlsh) {
        this.jzlsh = jzlsh;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected HospitalRecord(Parcel in) {
        patientName = in.readString();
        rysj = in.readString();
        cysj = in.readString();
        jzlsh = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(rysj);
        dest.writeString(cysj);
        dest.writeString(jzlsh);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HospitalRecord> CREATOR = new Creator<HospitalRecord>() {
        @Override
        public HospitalRecord createFromParcel(Parcel in) {
            return new HospitalRecord(in);
        }

        @Override
        public HospitalRecord[] newArray(int size) {
            return new HospitalRecord[size];
        }
    };
}
