/*
 * Holds one section of a hospital's information: the hospital id, two int codes (infoType and
 * dateType), a title and the text. It has setters only. The values leave the object through
 * writeToParcel, which writes string, int, int, string, string in that order, and the parcel
 * constructor reads them back in the same order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section of a hospital's information (introduction, guide …).
 */
public class Info implements Parcelable {
    protected String hosId;
    /**
     * This int code and dateType are 0 until set or read from a parcel.
     */
    protected int infoType;
    protected int dateType;
    protected String title;
    protected String info;

    public Info() {
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Mixes readString and readInt, so reordering these reads would not just swap values; it would
     * read data written as one type as the other.
     */
    protected Info(Parcel in) {
        hosId = in.readString();
        infoType = in.readInt();
        dateType = in.readInt();
        title = in.readString();
        info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hosId);
        dest.writeInt(infoType);
        dest.writeInt(dateType);
        dest.writeString(title);
        dest.writeString(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
