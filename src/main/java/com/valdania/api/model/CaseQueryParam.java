/*
 * Carries the conditions of a report search as strings: patient id and name, start and end date,
 * access number, examine type, image types and an app code. All of them can pass between screens
 * in a Parcel.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The conditions of a report search (patient, dates, check number and types).
 */
public class CaseQueryParam implements Parcelable {
    protected String patientId;
    protected String patientName;
    /**
     * Dates are kept as the caller's strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    protected String startDate;
    protected String endDate;
    protected String accessNumber;
    protected String examineType;
    /**
     * A single string rather than a list holds every image type, and any separator inside it is
     * left to the caller.
     */
    protected String imageTypes;
    /**
     * This is set and parcelled, but no getter reads it here.
     */
    protected String appCode;

    public CaseQueryParam() {
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public String getExamineType() {
        return examineType;
    }

    public void setExamineType(String examineType) {
        this.examineType = examineType;
    }

    public String getImageTypes() {
        return imageTypes;
    }

    public void setImageTypes(String imageTypes) {
        this.imageTypes = imageTypes;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Reads the eight strings in the same order that writeToParcel writes them. A field left unset
     * is written as null and read back as null.
     */
    protected CaseQueryParam(Parcel in) {
        patientId = in.readString();
        patientName = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        accessNumber = in.readString();
        examineType = in.readString();
        imageTypes = in.readString();
        appCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(accessNumber);
        dest.writeString(examineType);
        dest.writeString(imageTypes);
        dest.writeString(appCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to recreate the search conditions when a Parcel is read
     * back.
     */
    public static final Creator<CaseQueryParam> CREATOR = new Creator<CaseQueryParam>() {
        @Override
        public CaseQueryParam createFromParcel(Parcel in) {
            return new CaseQueryParam(in);
        }

        @Override
        public CaseQueryParam[] newArray(int size) {
            return new CaseQueryParam[size];
        }
    };
}
