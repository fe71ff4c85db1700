/*
 * Carries a code and its display name, set through setters and parcelable so Android can flatten
 * and rebuild it.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province or city code with its name.
 */
public class CodeItem implements Parcelable {
    protected String code;
    protected String name;

    public CodeItem() {
    }

    public String getCode() {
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

    /**
     * Reads the code and then the name, the same order writeToParcel uses. A null string that was
     * written comes back as null.
     */
    protected CodeItem(Parcel in) {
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

    /**
     * Android calls this to rebuild single items and arrays of them, for instance when a list of
     * CodeItem is read with createTypedArrayList.
     */
    public static final Creator<CodeItem> CREATOR = new Creator<CodeItem>() {
        @Override
        public CodeItem createFromParcel(Parcel in) {
            return new CodeItem(in);
        }

        @Override
        public CodeItem[] newArray(int size) {
            return new CodeItem[size];
        }
    };
}
