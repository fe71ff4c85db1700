/*
 * Carries the conditions of one order search between screens as a Parcelable. Every condition,
 * dates and states included, is a String kept exactly as given, with no parsing or checks here.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The conditions of an order search.
 */
public class QueryCondition implements Parcelable {
    protected String userId;
    protected String orderNumber;
    protected String patientName;
    /**
     * startDate and endDate are stored as given; nothing here checks their format or that the
     * start comes before the end.
     */
    protected String startDate;
    protected String endDate;
    protected String orderState;
    protected String payStatus;

    public QueryCondition() {
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the orderState field, whose setter is setOrderState.
     */
    public String getOrderStatus() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * Reads the seven strings in writeToParcel's order; a null written there comes back as null.
     */
    protected QueryCondition(Parcel in) {
        userId = in.readString();
        orderNumber = in.readString();
        patientName = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        orderState = in.readString();
        payStatus = in.readString();
    }

    /**
     * Every field is a String, so each slot is a writeString and the constructor needs only
     * readString. A new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(orderNumber);
        dest.writeString(patientName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(orderState);
        dest.writeString(payStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel-reading code to rebuild a QueryCondition, or an array of them, through the
     * Parcel constructor.
     */
    public static final Creator<QueryCondition> CREATOR = new Creator<QueryCondition>() {
        @Override
        public QueryCondition createFromParcel(Parcel in) {
            return new QueryCondition(in);
        }

        @Override
        public QueryCondition[] newArray(int size) {
            return new QueryCondition[size];
        }
    };
}
