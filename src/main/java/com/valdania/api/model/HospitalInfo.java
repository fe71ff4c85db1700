/*
 * Holds either a hospital profile (id, name, address, description, phone, web address, logo) or
 * one typed piece of its introduction. That piece is read as a pair through getType and getValue,
 * which return the dateType and info fields filled by setDateType and setInfo. Nothing ties the
 * pair to the profile fields, so one object may carry both or either. All nine fields are strings
 * and travel through a Parcel in declaration order, and the parcel constructor reads exactly what
 * writeToParcel wrote.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital with its profile (address, phone, web site, logo), or one section of its introduction.
 */
public class HospitalInfo implements Parcelable {
    protected String hospitalId;
    protected String hospitalName;
    protected String hospitalAddr;
    protected String hospitalDesc;
    protected String hospitalTel;
    protected String hospitalUrl;
    protected String logoPhoto;
    /**
     * A String here, unlike the int field of the same name in Info; getType returns it unchanged
     * and may return null.
     */
    protected String dateType;
    /**
     * Returned by getValue as stored; it may be any text or null.
     */
    protected String info;

    public HospitalInfo() {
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

    public String getHospitalDesc() {
        return hospitalDesc;
    }

    public void setHospitalDesc(String hospitalDesc) {
        this.hospitalDesc = hospitalDesc;
    }

    public String getHospitalTel() {
        return hospitalTel;
    }

    public void setHospitalTel(String hospitalTel) {
        this.hospitalTel = hospitalTel;
    }

    public String getHospitalUrl() {
        return hospitalUrl;
    }

    public void setHospitalUrl(String hospitalUrl) {
        this.hospitalUrl = hospitalUrl;
    }

    public String getLogoPhoto() {
        return logoPhoto;
    }

    public void setLogoPhoto(String logoPhoto) {
        this.logoPhoto = logoPhoto;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getType() {
        return dateType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getValue() {
        return info;
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them, ending with dateType and
     * info. A new field has to go at the same position in both methods, or every later field
     * shifts by one.
     */
    protected HospitalInfo(Parcel in) {
        hospitalId = in.readString();
        hospitalName = in.readString();
        hospitalAddr = in.readString();
        hospitalDesc = in.readString();
        hospitalTel = in.readString();
        hospitalUrl = in.readString();
        logoPhoto = in.readString();
        dateType = in.readString();
        info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(hospitalAddr);
        dest.writeString(hospitalDesc);
        dest.writeString(hospitalTel);
        dest.writeString(hospitalUrl);
        dest.writeString(logoPhoto);
        dest.writeString(dateType);
        dest.writeString(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor, and makes typed arrays
     * when a list of them is read.
     */
    public static final Creator<HospitalInfo> CREATOR = new Creator<HospitalInfo>() {
        @Override
        public HospitalInfo createFromParcel(Parcel in) {
            return new HospitalInfo(in);
        }

        @Override
        public HospitalInfo[] newArray(int size) {
            return new HospitalInfo[size];
        }
    };
}
