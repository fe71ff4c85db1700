/*
 * Holds one registration order as a list row: ids, patient and doctor names, department, submit
 * time, fee, type, two int status codes with a status text, a center code and name, and cancel,
 * appeal and evaluate flags. Some getters rename fields: getCommitTime returns opTime,
 * getStateText returns statusText and getCancelFlag returns canCancel. Both parcel methods share
 * one order over all seventeen fields.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registration order in the order lists.
 */
public class Registration implements Parcelable {
    protected String orderId;
    protected String patientId;
    protected String patientName;
    protected String deptName;
    protected String docId;
    protected String docName;
    protected String opTime;
    protected String regFee;
    protected String regType;
    /**
     * orderStatus and status are two separate int codes, each with its own getter and setter.
     * Nothing here keeps them in step with each other or with statusText.
     */
    protected int orderStatus;
    protected int status;
    /**
     * The center code and name have getters but no setters. They are filled only by unparceling or
     * through the protected fields.
     */
    protected String centerCode;
    protected String centerName;
    protected String statusText;
    /**
     * The cancel flag is an int, while the appeal and evaluate flags are booleans, so they are
     * parcelled with writeInt and writeByte respectively.
     */
    protected int canCancel;
    protected boolean canAppeal;
    protected boolean canEvaluate;

    public Registration() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public String getDoctorName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCommitTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    /**
     * Returns the fee string as stored, and any numeric use needs the caller to parse it.
     */
    public String getFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getRegType() {
        return regType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getCenterName() {
        return centerName;
    }

    public String getStateText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getCancelFlag() {
        return canCancel;
    }

    public void setCanCancel(int canCancel) {
        this.canCancel = canCancel;
    }

    public void setCanAppeal(boolean canAppeal) {
        this.canAppeal = canAppeal;
    }

    public void setCanEvaluate(boolean canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

    public boolean canEvaluate() {
        return canEvaluate;
    }

    /**
     * Returns the same flag as canEvaluate(), autoboxed to Boolean. The result is never null
     * because the field is a primitive.
     */
    public Boolean getCanEvaluate() {
        return canEvaluate;
    }

    /**
     * Reads in the order writeToParcel writes: nine strings, two ints, three strings, one int,
     * then two booleans as bytes. A mismatch in either method shifts every later field.
     */
    protected Registration(Parcel in) {
        orderId = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        deptName = in.readString();
        docId = in.readString();
        docName = in.readString();
        opTime = in.readString();
        regFee = in.readString();
        regType = in.readString();
        orderStatus = in.readInt();
        status = in.readInt();
        centerCode = in.readString();
        centerName = in.readString();
        statusText = in.readString();
        canCancel = in.readInt();
        // Any nonzero byte reads as true.
        canAppeal = in.readByte() != 0;
        canEvaluate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(deptName);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(opTime);
        dest.writeString(regFee);
        dest.writeString(regType);
        dest.writeInt(orderStatus);
        dest.writeInt(status);
        dest.writeString(centerCode);
        dest.writeString(centerName);
        dest.writeString(statusText);
        dest.writeInt(canCancel);
        dest.writeByte((byte) (canAppeal ? 1 : 0));
        dest.writeByte((byte) (canEvaluate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Registration> CREATOR = new Creator<Registration>() {
        @Override
        public Registration createFromParcel(Parcel in) {
            return new Registration(in);
        }

        @Override
        public Registration[] newArray(int size) {
            return new Registration[size];
        }
    };
}
