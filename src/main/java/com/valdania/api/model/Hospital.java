/*
 * Carries a hospital's id and name and moves both across a Parcel; getId and getName return what
 * setHospitalId and setHospitalName stored.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital in a choice list: its id and name.
 */
public class Hospital implements Parcelable {
    protected String hospitalId;
    protected String hospitalName;

    public Hospital() {
    }

    public String getId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Reads the id, then the name, which is the order writeToParcel writes them. Either may be
     * null, since writeString and readString keep null.
     */
    protected Hospital(Parcel in) {
        hospitalId = in.readString();
        hospitalName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform calls this to rebuild a Hospital, or to size an array of them, when reading
     * from a parcel.
     */
    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel in) {
            return new Hospital(in);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };
}
