/*
 * Carries a rent package's name and its begin and end times as plain strings that getters read,
 * and sends them through a Parcel as three strings that are written and read in the same order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rent package as the rent lists show it.
 */
public class RentPackage implements Parcelable {
    protected String name;
    protected String beginTime;
    protected String endTime;

    public RentPackage() {
    }

    public String getName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Reads name, beginTime and endTime in the order writeToParcel writes them; if the two orders
     * differed, the values would land in the wrong fields with no error.
     */
    protected RentPackage(Parcel in) {
        name = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(beginTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RentPackage> CREATOR = new Creator<RentPackage>() {
        @Override
        public RentPackage createFromParcel(Parcel in) {
            return new RentPackage(in);
        }

        @Override
        public RentPackage[] newArray(int size) {
            return new RentPackage[size];
        }
    };
}
