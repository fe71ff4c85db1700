/*
 * Holds two paths for a picture, one where it is saved and one for showing it, and parcels both in
 * that order. getId returns the save path, so two PicInfo with the same save path share an id. The
 * show path has no getter here.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture saved on the phone.
 */
public class PicInfo implements Parcelable {
    protected String savePath;
    protected String showPath;

    public PicInfo() {
    }

    public String getId() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }

    protected PicInfo(Parcel in) {
        savePath = in.readString();
        showPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(savePath);
        dest.writeString(showPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel in) {
            return new PicInfo(in);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };
}
