/*
 * A Parcelable description of an app version offered by the server: its version text, its
 * description, its download URL and whether the update is forced. The three strings are parcelled
 * in order, then the flag as one byte.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest version of the app the server offers.
 */
public class VersionInfo implements Parcelable {
    protected String version;
    protected String description;
    protected String url;
    /**
     * Read back through isForceUpdate.
     */
    protected boolean updateFlag;

    public VersionInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns description.
     */
    public String getContent() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns url.
     */
    public String getDownloadUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForceUpdate() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    protected VersionInfo(Parcel in) {
        version = in.readString();
        description = in.readString();
        url = in.readString();
        // The flag travels as a byte: 1 is written for true, and any nonzero byte is read back as
        // true.
        updateFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeByte((byte) (updateFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
