/*
 * Holds one bookable number of a schedule as Parcelable data. The number itself, resNumber, is
 * read both as an int by getCount and as text by getRegNo. The Parcel constructor and
 * writeToParcel keep the eight fields in one order.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookable number of a doctor's schedule.
 */
public class RegNumInfo implements Parcelable {
    protected String numId;
    protected String hospitalId;
    protected String resDate;
    protected int resNumber;
    protected String resTime;
    /**
     * resTimeSign is an int and resTimeStr is a separate text; neither is derived from the other
     * here.
     */
    protected int resTimeSign;
    protected String resTimeStr;
    protected String weekDay;

    public RegNumInfo() {
    }

    public String getNumId() {
        return numId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public int getCount() {
        return resNumber;
    }

    public void setResNumber(int resNumber) {
        this.resNumber = resNumber;
    }

    public String getResTime() {
        return resTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }

    public void setResTimeSign(int resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public void setResTimeStr(String resTimeStr) {
        this.resTimeStr = resTimeStr;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * String.valueOf gives the plain decimal text, so resNumber 12 gives "12" and an unset number
     * gives "0".
     */
    public String getRegNo() {
        return String.valueOf(resNumber);
    }

    /**
     * Reads strings and ints in writeToParcel's order, with readInt at the two int slots; swapping
     * a type or a position breaks every later field.
     */
    protected RegNumInfo(Parcel in) {
        numId = in.readString();
        hospitalId = in.readString();
        resDate = in.readString();
        resNumber = in.readInt();
        resTime = in.readString();
        resTimeSign = in.readInt();
        resTimeStr = in.readString();
        weekDay = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numId);
        dest.writeString(hospitalId);
        dest.writeString(resDate);
        dest.writeInt(resNumber);
        dest.writeString(resTime);
        dest.writeInt(resTimeSign);
        dest.writeString(resTimeStr);
        dest.writeString(weekDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a RegNumInfo from a Parcel through the constructor above.
     */
    public static final Creator<RegNumInfo> CREATOR = new Creator<RegNumInfo>() {
        @Override
        public RegNumInfo createFromParcel(Parcel in) {
            return new RegNumInfo(in);
        }

        @Override
        public RegNumInfo[] newArray(int size) {
            return new RegNumInfo[size];
        }
    };
}
