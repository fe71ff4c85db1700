/*
 * Holds one consultation or registration order from the detail reply: hospital, patient and doctor
 * data, visit date and period, fee, order and handling state, several flag ints, and three lists
 * of studies and attachments. Many getters have names that differ from the fields they return; for
 * example, getSubmitTime returns opTime and getStartTime returns orderTime, so map them by the
 * getter body, not the name. Every field is parceled, and the constructor reads them in exactly
 * writeToParcel's order, with the three lists last.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A consultation or registration order with its details, as the consultation detail reply carries it.
 */
public class Consultation implements Parcelable {
    protected String orderId;
    protected String hospitalId;
    protected String hospitalName;
    protected String patientId;
    protected String patientName;
    /**
     * patientSex is stored as an int, but getPatientSex returns it as a string.
     */
    protected int patientSex;
    protected int patientAge;
    protected String patientBirth;
    protected String doctorId;
    protected String doctorName;
    protected String doctorTitle;
    protected String deptName;
    protected String opTime;
    protected String orderTime;
    protected String suit;
    protected String regType;
    protected int type;
    protected String resDate;
    protected int resTimeSign;
    protected String resTime;
    protected String numId;
    protected String resNumber;
    protected String regFee;
    protected int orderState;
    protected String handleContent;
    protected String handleTime;
    protected String handleState;
    protected int cancelFlag;
    protected int hasRate;
    protected int hasAppeal;
    protected int evaluateState;
    protected String addNumDateStr;
    protected String timeFlag;
    protected String isExpired;
    protected int roomState;
    /**
     * studies holds Study objects, while reports and images both hold Attachment, so those two
     * lists share one element type and CREATOR.
     */
    protected ArrayList<Study> studies;
    protected ArrayList<Attachment> reports;
    protected ArrayList<Attachment> images;

    public Consultation() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * The hospital id is read back through getHospitalCode; this class has no getHospitalId.
     */
    public String getHospitalCode() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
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

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    /**
     * Returns the age int as set. It is not derived from patientBirth, which is only set and
     * parceled.
     */
    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientBirth(String patientBirth) {
        this.patientBirth = patientBirth;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getSubmitTime() {
        return opTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStartTime() {
        return orderTime;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getSuit() {
        return suit;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * Returns regType, a string, while getType returns the separate int type. The two are stored
     * and parceled independently.
     */
    public String getOrderType() {
        return regType;
    }

    public int getType() {
        return type;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    /**
     * The visit date is resDate, and the period that getVisitPeriod returns is resTime.
     * resTimeSign is only set and parceled.
     */
    public String getVisitDate() {
        return resDate;
    }

    public void setResTimeSign(int resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }

    public String getVisitPeriod() {
        return resTime;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public void setResNumber(String resNumber) {
        this.resNumber = resNumber;
    }

    /**
     * Returns resNumber. numId is a different field that only has a setter.
     */
    public String getRegNo() {
        return resNumber;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    /**
     * Returns regFee as the stored string without parsing, so formatting and null checks fall to
     * the caller.
     */
    public String getFee() {
        return regFee;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setHandleContent(String handleContent) {
        this.handleContent = handleContent;
    }

    /**
     * The doctor's answer is handleContent. handleTime is stored and parceled but has no getter.
     */
    public String getDoctorAnswer() {
        return handleContent;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    /**
     * Returns handleState, the string state of handling, which is separate from the int
     * orderState.
     */
    public String getCheckState() {
        return handleState;
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * Returns cancelFlag as an int, not a boolean, so the caller decides which values allow
     * cancelling.
     */
    public int getCancelable() {
        return cancelFlag;
    }

    public void setHasRate(int hasRate) {
        this.hasRate = hasRate;
    }

    public void setHasAppeal(int hasAppeal) {
        this.hasAppeal = hasAppeal;
    }

    public int getAppealState() {
        return hasAppeal;
    }

    public void setEvaluateState(int evaluateState) {
        this.hasRate = evaluateState;
    }

    public void setAddNumDateStr(String addNumDateStr) {
        this.addNumDateStr = addNumDateStr;
    }

    public String getAddNumDateStr() {
        return addNumDateStr;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    /**
     * addNumDateStr, timeFlag and isExpired are kept as strings and returned raw. This getter
     * reads isExpired.
     */
    public String getExpireFlag() {
        return isExpired;
    }

    // The detail screen's action reads this as the rating state: 0 offers the rating, 1 shows it.
    public int getRoomState() {
        return hasRate;
    }

    public void setStudies(ArrayList<Study> studies) {
        this.studies = studies;
    }

    /**
     * The three lists are returned as stored, not copied, so callers that edit them change this
     * object. Each is null unless it was set, or unparceled as non-null.
     */
    public ArrayList<Study> getDicomStudies() {
        return studies;
    }

    public void setReports(ArrayList<Attachment> reports) {
        this.reports = reports;
    }

    public ArrayList<Attachment> getCheckReports() {
        return reports;
    }

    public void setImages(ArrayList<Attachment> images) {
        this.images = images;
    }

    public ArrayList<Attachment> getImageReports() {
        return images;
    }

    /**
     * Converts the int to text with String.valueOf. For example, a stored 1 returns "1" and an
     * unset sex returns "0", so this never returns null.
     */
    public String getPatientSex() {
        return String.valueOf(patientSex);
    }

    /**
     * Reads every field in writeToParcel's order. Ints such as patientSex, type and the flag ints
     * must use readInt at the same positions, or each later string and list would be read from the
     * wrong offset.
     */
    protected Consultation(Parcel in) {
        orderId = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        patientSex = in.readInt();
        patientAge = in.readInt();
        patientBirth = in.readString();
        doctorId = in.readString();
        doctorName = in.readString();
        doctorTitle = in.readString();
        deptName = in.readString();
        opTime = in.readString();
        orderTime = in.readString();
        suit = in.readString();
        regType = in.readString();
        type = in.readInt();
        resDate = in.readString();
        resTimeSign = in.readInt();
        resTime = in.readString();
        numId = in.readString();
        resNumber = in.readString();
        regFee = in.readString();
        orderState = in.readInt();
        handleContent = in.readString();
        handleTime = in.readString();
        handleState = in.readString();
        cancelFlag = in.readInt();
        hasRate = in.readInt();
        hasAppeal = in.readInt();
        evaluateState = in.readInt();
        addNumDateStr = in.readString();
        timeFlag = in.readString();
        isExpired = in.readString();
        roomState = in.readInt();
        // The lists come last, and each is rebuilt with its element type's CREATOR. A list written
        // as null reads back as null.
        studies = in.createTypedArrayList(Study.CREATOR);
        reports = in.createTypedArrayList(Attachment.CREATOR);
        images = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeInt(patientSex);
        dest.writeInt(patientAge);
        dest.writeString(patientBirth);
        dest.writeString(doctorId);
        dest.writeString(doctorName);
        dest.writeString(doctorTitle);
        dest.writeString(deptName);
        dest.writeString(opTime);
        dest.writeString(orderTime);
        dest.writeString(suit);
        dest.writeString(regType);
        dest.writeInt(type);
        dest.writeString(resDate);
        dest.writeInt(resTimeSign);
        dest.writeString(resTime);
        dest.writeString(numId);
        dest.writeString(resNumber);
        dest.writeString(regFee);
        dest.writeInt(orderState);
        dest.writeString(handleContent);
        dest.writeString(handleTime);
        dest.writeString(handleState);
        dest.writeInt(cancelFlag);
        dest.writeInt(hasRate);
        dest.writeInt(hasAppeal);
        dest.writeInt(evaluateState);
        dest.writeString(addNumDateStr);
        dest.writeString(timeFlag);
        dest.writeString(isExpired);
        dest.writeInt(roomState);
        // writeTypedList writes a count and then each element, or a null marker for a null list,
        // matching the createTypedArrayList calls in the constructor.
        dest.writeTypedList(studies);
        dest.writeTypedList(reports);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an order passed between components, and newArray
     * to allocate arrays of them.
     */
    public static final Creator<Consultation> CREATOR = new Creator<Consultation>() {
        @Override
        public Consultation createFromParcel(Parcel in) {
            return new Consultation(in);
        }

        @Override
        public Consultation[] newArray(int size) {
            return new Consultation[size];
        }
    };
}
