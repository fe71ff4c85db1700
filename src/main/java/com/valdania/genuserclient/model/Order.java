/*
 * Holds one order as strings and ints for the order lists and carries it between Android
 * components as a Parcelable. Many accessors are named differently from the fields they touch. A
 * few fields sit behind more than one setter or getter, so a value written through one name is
 * read back through another. The Parcel constructor and writeToParcel must list all 24 fields in
 * the same order, with matching read and write types.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registration or consultation order in the user's order lists.
 */
public class Order implements Parcelable {
    protected String orderId;
    protected String patientId;
    protected String patientName;
    protected String hospitalId;
    protected String hospitalName;
    protected String deptId;
    protected String deptName;
    protected String docId;
    protected String docName;
    /**
     * Fee kept as text and returned unchanged by getFee; no number parsing happens here.
     */
    protected String regFee;
    protected String resDate;
    protected String addNumDateStr;
    protected int resTimeSign;
    protected String timeFlag;
    /**
     * Written by setOrderState and by setStatus(int); getState returns it.
     */
    protected int orderState;
    /**
     * These flags are kept as ints and returned unchanged; the class gives no meaning to their
     * values.
     */
    protected int cancelFlag;
    protected int hasAppeal;
    /**
     * One field behind setHasRate, setRateFlag, getRateState and getRateFlag, so either getter
     * returns the last value set through either setter.
     */
    protected int hasRate;
    /**
     * Expiry is kept as a String, not a boolean; getExpireFlag returns it unchanged, or null if it
     * was never set.
     */
    protected String isExpired;
    /**
     * Text state; this one value is what getStatus and getSlotNo both return.
     */
    protected String handleState;
    protected String status;
    protected String statusText;
    protected int orderType;
    protected int visitFlag;

    /**
     * Fields stay null or 0 until they are set or unparcelled.
     */
    public Order() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDepartment() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDoctorName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getOrderDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public void setAddNumDateStr(String addNumDateStr) {
        this.addNumDateStr = addNumDateStr;
    }

    /**
     * Returns addNumDateStr exactly as setAddNumDateStr stored it, unparsed.
     */
    public String getExtraInfoA() {
        return addNumDateStr;
    }

    public int getResTimeSign() {
        return resTimeSign;
    }

    public void setResTimeSign(int resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    /**
     * Returns timeFlag, the text code; the int resTimeSign is read separately through
     * getResTimeSign.
     */
    public String getTimeOfDayCode() {
        return timeFlag;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public int getState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public int getAppealFlag() {
        return hasAppeal;
    }

    public void setHasAppeal(int hasAppeal) {
        this.hasAppeal = hasAppeal;
    }

    public int getRateState() {
        return hasRate;
    }

    public void setHasRate(int hasRate) {
        this.hasRate = hasRate;
    }

    public int getRateFlag() {
        return hasRate;
    }

    public void setRateFlag(int rateFlag) {
        this.hasRate = rateFlag;
    }

    public String getExpireFlag() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public String getStatus() {
        return handleState;
    }

    public int getOrderType() {
        return orderState;
    }

    public int getVisitFlag() {
        return visitFlag;
    }

    /**
     * The handling state of the order (the number the state labels of a consultation are keyed by).
     */
    public String getSlotNo() {
        return handleState;
    }

    /**
     * Takes an int and stores it into orderState, so after setStatus(2) getState returns 2.
     */
    public void setStatus(int status) {
        this.orderState = status;
    }

    /**
     * Stores into handleState, replacing what setHandleState set, so getStatus and getSlotNo then
     * return this text.
     */
    public void setStatusText(String statusText) {
        this.handleState = statusText;
    }

    /**
     * Reads the 24 fields back in writeToParcel's order, strings with readString and ints with
     * readInt. Pairing a readInt with a writeString, or the reverse, would misalign every later
     * field.
     */
    protected Order(Parcel in) {
        orderId = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        docId = in.readString();
        docName = in.readString();
        regFee = in.readString();
        resDate = in.readString();
        addNumDateStr = in.readString();
        resTimeSign = in.readInt();
        timeFlag = in.readString();
        orderState = in.readInt();
        cancelFlag = in.readInt();
        hasAppeal = in.readInt();
        hasRate = in.readInt();
        isExpired = in.readString();
        handleState = in.readString();
        status = in.readString();
        statusText = in.readString();
        orderType = in.readInt();
        visitFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(regFee);
        dest.writeString(resDate);
        dest.writeString(addNumDateStr);
        dest.writeInt(resTimeSign);
        dest.writeString(timeFlag);
        dest.writeInt(orderState);
        dest.writeInt(cancelFlag);
        dest.writeInt(hasAppeal);
        dest.writeInt(hasRate);
        dest.writeString(isExpired);
        dest.writeString(handleState);
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeInt(orderType);
        dest.writeInt(visitFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an Order from a Parcel through the Parcel constructor; newArray gives a null-filled
     * array of the requested size.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
