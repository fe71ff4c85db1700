/*
 * Adds no fields to MessageInfo: the Parcel constructor and writeToParcel only pass through to the
 * superclass, and the own CREATOR makes a parcel rebuild this subtype rather than a plain
 * MessageInfo.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import com.valdania.api.model.MessageInfo;

/**
 * A received message in a list where it can be ticked.
 */
public class CheckableItem extends MessageInfo {

    public CheckableItem() {
    }

    protected CheckableItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<CheckableItem> CREATOR = new Creator<CheckableItem>() {
        @Override
        public CheckableItem createFromParcel(Parcel in) {
            return new CheckableItem(in);
        }

        @Override
        public CheckableItem[] newArray(int size) {
            return new CheckableItem[size];
        }
    };
}
