/*
 * Pairs a hospital id, stored in key, with whether the user has access to it, and parcels both.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the user may see a hospital's data (an entry of the authority list, keyed by hospital id).
 */
public class AuthEntry implements Parcelable {
    protected String key;
    protected boolean hasAuth;

    public AuthEntry() {
    }

    /**
     * getHosId returns this same key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getHosId() {
        return key;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    /**
     * This is false until setHasAuth is called, because boolean fields default to false.
     */
    public boolean getAuthValue() {
        return hasAuth;
    }

    protected AuthEntry(Parcel in) {
        key = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        hasAuth = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeByte((byte) (hasAuth ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthEntry> CREATOR = new Creator<AuthEntry>() {
        @Override
        public AuthEntry createFromParcel(Parcel in) {
            return new AuthEntry(in);
        }

        @Override
        public AuthEntry[] newArray(int size) {
            return new AuthEntry[size];
        }
    };
}
