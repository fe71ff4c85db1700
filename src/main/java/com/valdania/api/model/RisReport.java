/*
 * Holds one check report's display fields as plain strings and two flags, and carries them between
 * Android components as a Parcelable. writeToParcel writes the five strings and then the two flags
 * as bytes, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A check (RIS) report as the report lists show it.
 */
public class RisReport implements Parcelable {
    protected String hosName;
    protected String examineType;
    protected String patientName;
    protected String examineDateStr;
    protected String examineNumber;
    protected boolean cloudFilm;
    protected boolean checked;

    public RisReport() {
    }

    public String getHospitalName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    /**
     * Getter and setter names differ: getModality returns the value stored by setExamineType, and
     * getHospitalName the one stored by setHosName.
     */
    public String getModality() {
        return examineType;
    }

    public void setExamineType(String examineType) {
        this.examineType = examineType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setExamineDateStr(String examineDateStr) {
        this.examineDateStr = examineDateStr;
    }

    /**
     * Returns the date string exactly as setExamineDateStr stored it; nothing is parsed or
     * formatted here.
     */
    public String getTime() {
        return examineDateStr;
    }

    public String getRisNumber() {
        return examineNumber;
    }

    public void setExamineNumber(String examineNumber) {
        this.examineNumber = examineNumber;
    }

    /**
     * Reads the same field as getRisNumber, so both always return the examine number.
     */
    public String getAccessNumber() {
        return examineNumber;
    }

    public boolean hasCloudFilm() {
        return cloudFilm;
    }

    public void setCloudFilm(boolean cloudFilm) {
        this.cloudFilm = cloudFilm;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Must read in exactly the order writeToParcel writes; moving or adding a field on one side
     * only shifts every later value.
     */
    protected RisReport(Parcel in) {
        hosName = in.readString();
        examineType = in.readString();
        patientName = in.readString();
        examineDateStr = in.readString();
        examineNumber = in.readString();
        // A flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        cloudFilm = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hosName);
        dest.writeString(examineType);
        dest.writeString(patientName);
        dest.writeString(examineDateStr);
        dest.writeString(examineNumber);
        dest.writeByte((byte) (cloudFilm ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RisReport> CREATOR = new Creator<RisReport>() {
        @Override
        public RisReport createFromParcel(Parcel in) {
            return new RisReport(in);
        }

        @Override
        public RisReport[] newArray(int size) {
            return new RisReport[size];
        }
    };
}
