/*
 * Describes one input of a report query form and parcels all seven strings in a fixed order. The
 * getters expose fields under form terms: getLabel gives columnName, getKey gives keyword, getHint
 * gives reportProm, getRequiredFlag gives isRequired, and getInputType gives canScan. The hospital
 * id and report type have setters only.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field of a report query form (its label, key and whether it is required).
 */
public class QueryItem implements Parcelable {
    protected String hosId;
    protected String reportType;
    protected String columnName;
    protected String keyword;
    protected String reportProm;
    /**
     * The required and scan flags are strings, not booleans. Their accepted values are not decided
     * here, so callers compare the text themselves.
     */
    protected String isRequired;
    protected String canScan;

    public QueryItem() {
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getLabel() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getKey() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getHint() {
        return reportProm;
    }

    public void setReportProm(String reportProm) {
        this.reportProm = reportProm;
    }

    public String getRequiredFlag() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * Returns the canScan string, so the input type a caller sees is the value of the scan flag.
     */
    public String getInputType() {
        return canScan;
    }

    public void setCanScan(String canScan) {
        this.canScan = canScan;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them, and any of them may come
     * back null.
     */
    protected QueryItem(Parcel in) {
        hosId = in.readString();
        reportType = in.readString();
        columnName = in.readString();
        keyword = in.readString();
        reportProm = in.readString();
        isRequired = in.readString();
        canScan = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hosId);
        dest.writeString(reportType);
        dest.writeString(columnName);
        dest.writeString(keyword);
        dest.writeString(reportProm);
        dest.writeString(isRequired);
        dest.writeString(canScan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryItem> CREATOR = new Creator<QueryItem>() {
        @Override
        public QueryItem createFromParcel(Parcel in) {
            return new QueryItem(in);
        }

        @Override
        public QueryItem[] newArray(int size) {
            return new QueryItem[size];
        }
    };
}
