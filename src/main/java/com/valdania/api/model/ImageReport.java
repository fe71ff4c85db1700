/*
 * Adds nothing to ReportDetail except its own type. Both parcel methods hand straight to
 * ReportDetail, so the parcel layout is the parent's, and CREATOR makes what is read back an
 * ImageReport.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * An imaging report as the image report reply carries it.
 */
public class ImageReport extends ReportDetail {

    public ImageReport() {
    }

    protected ImageReport(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<ImageReport> CREATOR = new Creator<ImageReport>() {
        @Override
        public ImageReport createFromParcel(Parcel in) {
            return new ImageReport(in);
        }

        @Override
        public ImageReport[] newArray(int size) {
            return new ImageReport[size];
        }
    };
}
