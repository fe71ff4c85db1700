/*
 * One selectable length option with a name, an int length and a checked mark, passed between
 * Android components as a Parcelable.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A choice of monitoring length.
 */
public class LengthItemInfo implements Parcelable {
    protected String name;
    protected int length;
    protected boolean checked;

    public LengthItemInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Text of the bare number with no unit added; for example, length 30 gives "30" and an unset
     * length gives "0".
     */
    public String getLengthText() {
        return String.valueOf(length);
    }

    /**
     * Reads name, length and checked in the order writeToParcel writes them; checked travels as
     * one byte, where any non-zero value means true.
     */
    protected LengthItemInfo(Parcel in) {
        name = in.readString();
        length = in.readInt();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(length);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the constructor above.
     */
    public static final Creator<LengthItemInfo> CREATOR = new Creator<LengthItemInfo>() {
        @Override
        public LengthItemInfo createFromParcel(Parcel in) {
            return new LengthItemInfo(in);
        }

        @Override
        public LengthItemInfo[] newArray(int size) {
            return new LengthItemInfo[size];
        }
    };
}
