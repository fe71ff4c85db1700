/*
 * Pairs an area name with a connected flag and moves them between components as a Parcelable.
 * writeToParcel writes the name and then the flag as one byte, and the Parcel constructor reads
 * them back in that order.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area of the area choice and whether it is connected to the service.
 */
public class AreaItem implements Parcelable {
    protected String name;
    protected boolean connected;

    public AreaItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    protected AreaItem(Parcel in) {
        name = in.readString();
        // A non-zero byte reads as true; writeToParcel writes 1 for connected and 0 otherwise, so
        // the flag round-trips unchanged.
        connected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (connected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AreaItem> CREATOR = new Creator<AreaItem>() {
        @Override
        public AreaItem createFromParcel(Parcel in) {
            return new AreaItem(in);
        }

        @Override
        public AreaItem[] newArray(int size) {
            return new AreaItem[size];
        }
    };
}
