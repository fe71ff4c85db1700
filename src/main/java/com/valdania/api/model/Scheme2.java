/*
 * Holds one schedule slot's values as the server gives them and moves them between components as a
 * Parcelable, writing its twelve fields in a fixed order that the Parcel constructor reads back.
 * Four setters, for the doctor id, the begin and end times and texuFlag, have no getter, so those
 * values only travel inside the parcel. Getter names differ from field names, for example
 * getBookedCount reads orderedCount and getStatus reads schemeState.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One half-day of a doctor's schedule: its time, price and booked count.
 */
public class Scheme2 implements Parcelable {
    protected String schemeId;
    protected String docId;
    protected String resDate;
    /**
     * Kept as the int received; its values are not checked here.
     */
    protected int resTimeSign;
    protected String beginTime;
    protected String endTime;
    protected int orderedCount;
    protected int totalCount;
    /**
     * Kept as received, in fen; only getPrice converts it.
     */
    protected double regFee;
    protected String regType;
    protected int schemeState;
    protected String texuFlag;

    public Scheme2() {
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public int getResTimeSign() {
        return resTimeSign;
    }

    public void setResTimeSign(int resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getBookedCount() {
        return orderedCount;
    }

    public void setOrderedCount(int orderedCount) {
        this.orderedCount = orderedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** The fee in yuan (the schedule answers regFee in fen). */
    public double getPrice() {
        // The division by the int 100 is done in double, so a regFee of 2550 gives 25.5 and 1
        // gives 0.01; nothing is rounded.
        return regFee / 100;
    }

    public void setRegFee(double regFee) {
        this.regFee = regFee;
    }

    public String getType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public int getStatus() {
        return schemeState;
    }

    public void setSchemeState(int schemeState) {
        this.schemeState = schemeState;
    }

    public void setTexuFlag(String texuFlag) {
        this.texuFlag = texuFlag;
    }

    /**
     * Reads the twelve fields in the order writeToParcel writes them, with ints and the double
     * read by their own calls; a mismatch in order or type shifts every later value.
     */
    protected Scheme2(Parcel in) {
        schemeId = in.readString();
        docId = in.readString();
        resDate = in.readString();
        resTimeSign = in.readInt();
        beginTime = in.readString();
        endTime = in.readString();
        orderedCount = in.readInt();
        totalCount = in.readInt();
        regFee = in.readDouble();
        regType = in.readString();
        schemeState = in.readInt();
        texuFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeId);
        dest.writeString(docId);
        dest.writeString(resDate);
        dest.writeInt(resTimeSign);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(orderedCount);
        dest.writeInt(totalCount);
        // regFee is written as stored in fen, not converted, so the receiving object's getPrice
        // divides by 100 just once.
        dest.writeDouble(regFee);
        dest.writeString(regType);
        dest.writeInt(schemeState);
        dest.writeString(texuFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scheme2> CREATOR = new Creator<Scheme2>() {
        @Override
        public Scheme2 createFromParcel(Parcel in) {
            return new Scheme2(in);
        }

        @Override
        public Scheme2[] newArray(int size) {
            return new Scheme2[size];
        }
    };
}
