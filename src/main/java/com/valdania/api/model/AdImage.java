/*
 * Holds one advertising image's key, image URL, link URL, area code and number code, and lets it
 * travel in a Parcel.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advertisement picture of the home screen and where it links to.
 */
public class AdImage implements Parcelable {
    protected String key;
    protected String url;
    protected String jumpUrl;
    protected String areaCode;
    protected int numCode;

    public AdImage() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the jumpUrl field, which setJumpUrl fills.
     */
    public String getLinkUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * areaCode and numCode have setters but no getters here; they are still parcelled.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setNumCode(int numCode) {
        this.numCode = numCode;
    }

    /**
     * Reads four strings and then an int, in the same order and types that writeToParcel writes
     * them. Any reordering in one method must be mirrored in the other, or the values shift.
     */
    protected AdImage(Parcel in) {
        key = in.readString();
        url = in.readString();
        jumpUrl = in.readString();
        areaCode = in.readString();
        numCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(url);
        dest.writeString(jumpUrl);
        dest.writeString(areaCode);
        dest.writeInt(numCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<AdImage> CREATOR = new Creator<AdImage>() {
        @Override
        public AdImage createFromParcel(Parcel in) {
            return new AdImage(in);
        }

        @Override
        public AdImage[] newArray(int size) {
            return new AdImage[size];
        }
    };
}
