/*
 * A choice for a radio list with no setters. Outside this class its name, detail and selected flag
 * come only from a Parcel or the protected fields. Both parcel methods use the order name, info,
 * selected.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A choice of a radio list: its name, its detail and whether it is chosen.
 */
public class RadioInfo implements Parcelable {
    protected String name;
    protected String info;
    protected boolean selected;

    public RadioInfo() {
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    protected RadioInfo(Parcel in) {
        name = in.readString();
        info = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 writeToParcel writes.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(info);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RadioInfo> CREATOR = new Creator<RadioInfo>() {
        @Override
        public RadioInfo createFromParcel(Parcel in) {
            return new RadioInfo(in);
        }

        @Override
        public RadioInfo[] newArray(int size) {
            return new RadioInfo[size];
        }
    };
}
