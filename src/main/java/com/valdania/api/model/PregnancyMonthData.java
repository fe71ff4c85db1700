package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a fetus looks like in one month of pregnancy.
 */
public class PregnancyMonthData implements Parcelable {
    protected int month;
    protected String pregnancyMonth;
    protected String length;
    protected String weight;
    protected String info;
    protected String createTime;

    public PregnancyMonthData() {
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPregnancyMonth(String pregnancyMonth) {
        this.pregnancyMonth = pregnancyMonth;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    protected PregnancyMonthData(Parcel in) {
        month = in.readInt();
        pregnancyMonth = in.readString();
        length = in.readString();
        weight = in.readString();
        info = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(month);
        dest.writeString(pregnancyMonth);
        dest.writeString(length);
        dest.writeString(weight);
        dest.writeString(info);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PregnancyMonthData> CREATOR = new Creator<PregnancyMonthData>() {
        @Override
        public PregnancyMonthData createFromParcel(Parcel in) {
            return new PregnancyMonthData(in);
        }

        @Override
        public PregnancyMonthData[] newArray(int size) {
            return new PregnancyMonthData[size];
        }
    };
}
