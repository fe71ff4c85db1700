/*
 * A Parcelable point on a time line that holds a text label and an int state, parcelled in that
 * order.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of a time line (pregnancy calendar) with its label and state.
 */
public class TimeShaftItem implements Parcelable {
    protected String label;
    /**
     * Exposed through getType, not through a getState getter.
     */
    protected int state;

    public TimeShaftItem() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads the string before the int, as writeToParcel writes them; swapping either side misreads
     * both.
     */
    protected TimeShaftItem(Parcel in) {
        label = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeShaftItem> CREATOR = new Creator<TimeShaftItem>() {
        @Override
        public TimeShaftItem createFromParcel(Parcel in) {
            return new TimeShaftItem(in);
        }

        @Override
        public TimeShaftItem[] newArray(int size) {
            return new TimeShaftItem[size];
        }
    };
}
