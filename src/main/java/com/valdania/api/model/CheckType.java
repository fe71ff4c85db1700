package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A check type (CT, MR …) from the app configuration.
 */
public class CheckType implements Parcelable {
    protected String code;
    protected String name;

    public CheckType() {
    }

    public String getId() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected CheckType(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckType> CREATOR = new Creator<CheckType>() {
        @Override
        public CheckType createFromParcel(Parcel in) {
            return new CheckType(in);
        }

        @Override
        public CheckType[] newArray(int size) {
            return new CheckType[size];
        }
    };
}
