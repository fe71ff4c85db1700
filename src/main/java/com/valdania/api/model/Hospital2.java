/*
 * Holds a hospital's profile as eight strings: id, name, address, phone, grade, logo, description
 * and web address. Two accessors use names other than their fields: getGrade returns what
 * setHosLevel stored, and getLogoUrl returns what setHospitalLogoPhoto stored. The parcel
 * constructor and writeToParcel move the eight strings in one fixed order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital with its profile as the hospital lists and the hospital detail carry it.
 */
public class Hospital2 implements Parcelable {
    protected String hospitalId;
    protected String hospitalName;
    protected String hospitalAddr;
    protected String hospitalTel;
    /**
     * Read through getGrade and kept as text, so no set of allowed grades is checked here.
     */
    protected String hosLevel;
    /**
     * Set by setHospitalLogoPhoto and read by getLogoUrl; stored exactly as given, with no format
     * check.
     */
    protected String logoPhoto;
    protected String hospitalDesc;
    protected String hospitalUrl;

    public Hospital2() {
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalAddr() {
        return hospitalAddr;
    }

    public void setHospitalAddr(String hospitalAddr) {
        this.hospitalAddr = hospitalAddr;
    }

    public String getHospitalTel() {
        return hospitalTel;
    }

    public void setHospitalTel(String hospitalTel) {
        this.hospitalTel = hospitalTel;
    }

    public String getGrade() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getLogoUrl() {
        return logoPhoto;
    }

    public void setHospitalLogoPhoto(String logoPhoto) {
        this.logoPhoto = logoPhoto;
    }

    public String getHospitalDesc() {
        return hospitalDesc;
    }

    public void setHospitalDesc(String hospitalDesc) {
        this.hospitalDesc = hospitalDesc;
    }

    public String getHospitalUrl() {
        return hospitalUrl;
    }

    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
    }

    /**
     * The reads must match writeToParcel field by field. Because every field is a String, a
     * mismatch would not fail; it would silently put, for example, the address into the name.
     */
    protected Hospital2(Parcel in) {
        hospitalId = in.readString();
        hospitalName = in.readString();
        hospitalAddr = in.readString();
        hospitalTel = in.readString();
        hosLevel = in.readString();
        logoPhoto = in.readString();
        hospitalDesc = in.readString();
        hospitalUrl = in.readString();
    }

    /**
     * Writes hospitalId first and hospitalUrl last; null strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(hospitalAddr);
        dest.writeString(hospitalTel);
        dest.writeString(hosLevel);
        dest.writeString(logoPhoto);
        dest.writeString(hospitalDesc);
        dest.writeString(hospitalUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Hospital2> CREATOR = new Creator<Hospital2>() {
        @Override
        public Hospital2 createFromParcel(Parcel in) {
            return new Hospital2(in);
        }

        @Override
        public Hospital2[] newArray(int size) {
            return new Hospital2[size];
        }
    };
}
