package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of one string value: a schedule's place, a marker's anchor, or what a popup
 * menu item hands back.
 */
public class Coordinate implements Parcelable {

    private String value;

    public Coordinate() {
    }

    protected Coordinate(Parcel in) {
        value = in.readString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
        @Override
        public Coordinate createFromParcel(Parcel in) {
            return new Coordinate(in);
        }

        @Override
        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };
}
