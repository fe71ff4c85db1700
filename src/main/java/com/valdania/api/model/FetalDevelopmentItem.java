/*
 * Holds one month's fetal development entry, a numeric month, a month label, length, weight and
 * description text, a creation time and an int heart-monitor flag, and carries them across
 * Parcels. Length and weight are kept as strings, so units and any parsing are left to the caller.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the fetus looks like in one month of pregnancy.
 */
public class FetalDevelopmentItem implements Parcelable {
    /**
     * month is the int index and pregnancyMonth a separate display string; nothing here keeps the
     * two consistent.
     */
    protected int month;
    protected String pregnancyMonth;
    protected String length;
    protected String weight;
    protected String info;
    protected String createTime;
    /**
     * No setter exists; the flag is 0 on a new object, and in this class only the Parcel
     * constructor gives it another value.
     */
    protected int heartMonitorFlag;

    public FetalDevelopmentItem() {
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPregnancyMonth() {
        return pregnancyMonth;
    }

    public void setPregnancyMonth(String pregnancyMonth) {
        this.pregnancyMonth = pregnancyMonth;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getHeartMonitorFlag() {
        return heartMonitorFlag;
    }

    /**
     * Ints in the first and last positions with strings between them; writeToParcel keeps the same
     * order.
     */
    protected FetalDevelopmentItem(Parcel in) {
        month = in.readInt();
        pregnancyMonth = in.readString();
        length = in.readString();
        weight = in.readString();
        info = in.readString();
        createTime = in.readString();
        heartMonitorFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(month);
        dest.writeString(pregnancyMonth);
        dest.writeString(length);
        dest.writeString(weight);
        dest.writeString(info);
        dest.writeString(createTime);
        dest.writeInt(heartMonitorFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FetalDevelopmentItem> CREATOR = new Creator<FetalDevelopmentItem>() {
        @Override
        public FetalDevelopmentItem createFromParcel(Parcel in) {
            return new FetalDevelopmentItem(in);
        }

        @Override
        public FetalDevelopmentItem[] newArray(int size) {
            return new FetalDevelopmentItem[size];
        }
    };
}
