/*
 * Holds one medical record page as three strings: an id, a time and its HTML body. Only the HTML
 * has a getter; the id and time are set and carried through a Parcel in the order id, time, html.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A medical record page (HTML).
 */
public class MedicalRecord implements Parcelable {
    protected String recordId;
    protected String recordTime;
    /**
     * Page markup, returned by getHtml exactly as stored. Nothing here checks or changes it, and a
     * large page makes the parcel equally large.
     */
    protected String html;

    public MedicalRecord() {
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    protected MedicalRecord(Parcel in) {
        recordId = in.readString();
        recordTime = in.readString();
        html = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(recordTime);
        dest.writeString(html);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedicalRecord> CREATOR = new Creator<MedicalRecord>() {
        @Override
        public MedicalRecord createFromParcel(Parcel in) {
            return new MedicalRecord(in);
        }

        @Override
        public MedicalRecord[] newArray(int size) {
            return new MedicalRecord[size];
        }
    };
}
