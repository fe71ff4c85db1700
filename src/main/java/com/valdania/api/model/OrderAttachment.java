/*
 * Carries only a file type for an order attachment, parcelled as a single string that may be null.
 * It has no setter, so outside this class the value arrives only by unparceling or through the
 * protected field.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to an order.
 */
public class OrderAttachment implements Parcelable {
    protected String fileType;

    public OrderAttachment() {
    }

    public String getFileType() {
        return fileType;
    }

    protected OrderAttachment(Parcel in) {
        fileType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderAttachment> CREATOR = new Creator<OrderAttachment>() {
        @Override
        public OrderAttachment createFromParcel(Parcel in) {
            return new OrderAttachment(in);
        }

        @Override
        public OrderAttachment[] newArray(int size) {
            return new OrderAttachment[size];
        }
    };
}
