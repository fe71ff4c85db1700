/*
 * Adds no fields of its own to LisReport, so its parcel layout is the parent's. Its own CREATOR
 * makes unparceling yield a TestReport rather than the parent type.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A test (LIS) report as the report reply carries it.
 */
public class TestReport extends LisReport {

    public TestReport() {
    }

    protected TestReport(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only delegates, so nothing beyond the parent's fields is written.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<TestReport> CREATOR = new Creator<TestReport>() {
        @Override
        public TestReport createFromParcel(Parcel in) {
            return new TestReport(in);
        }

        @Override
        public TestReport[] newArray(int size) {
            return new TestReport[size];
        }
    };
}
