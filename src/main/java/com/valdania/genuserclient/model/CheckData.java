/*
 * Pairs an int state with its text and moves both between components as a Parcelable, writing the
 * int first and then the string, in the order the Parcel constructor reads them.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of a check (imaging) order.
 */
public class CheckData implements Parcelable {
    protected int state;
    protected String stateText;

    public CheckData() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the text stored by setStateText; no text is derived from the state number.
     */
    public String getMessage() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    /**
     * Reads in writeToParcel's order; swapping the two reads would shift the values.
     */
    protected CheckData(Parcel in) {
        state = in.readInt();
        stateText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(stateText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckData> CREATOR = new Creator<CheckData>() {
        @Override
        public CheckData createFromParcel(Parcel in) {
            return new CheckData(in);
        }

        @Override
        public CheckData[] newArray(int size) {
            return new CheckData[size];
        }
    };
}
