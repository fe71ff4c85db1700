/*
 * Holds one result row of a lab report and answers the TestReportItem contract through getters
 * that read differently named fields, such as getRange for refRange and getNo for number. It moves
 * between components as a Parcelable, writing its eight fields in a fixed order that the Parcel
 * constructor reads back.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result row of a test (LIS) report.
 */
public class TestReportInfo implements Parcelable, TestReportItem {
    protected String type;
    protected String name;
    protected String result;
    protected String refRange;
    protected String unit;
    /**
     * Starts as an empty string, so getResultFlag on a fresh row gives "" rather than null;
     * setAbnormal(null), or a parcel that carried null, still brings back null.
     */
    protected String abnormal = "";
    protected int number;
    /**
     * Set and parceled, but read by no getter here.
     */
    protected String clinicName;

    public TestReportInfo() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the same type field as getType.
     */
    public String getResultType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRange() {
        return refRange;
    }

    public void setRefRange(String refRange) {
        this.refRange = refRange;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getResultFlag() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public int getNo() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    /**
     * Reads the eight fields in writeToParcel's order; the single int, number, sits between
     * strings, so any reordering shifts the values after it.
     */
    protected TestReportInfo(Parcel in) {
        type = in.readString();
        name = in.readString();
        result = in.readString();
        refRange = in.readString();
        unit = in.readString();
        abnormal = in.readString();
        number = in.readInt();
        clinicName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(result);
        dest.writeString(refRange);
        dest.writeString(unit);
        dest.writeString(abnormal);
        dest.writeInt(number);
        dest.writeString(clinicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestReportInfo> CREATOR = new Creator<TestReportInfo>() {
        @Override
        public TestReportInfo createFromParcel(Parcel in) {
            return new TestReportInfo(in);
        }

        @Override
        public TestReportInfo[] newArray(int size) {
            return new TestReportInfo[size];
        }
    };
}
