/*
 * Holds every field of one order: doctor, department, hospital, patient, fees, order state and
 * times, permission flags, the reply and its addition, and three lists of ReportItem. Many getters
 * expose a field under another name (for example getIllnessDes returns suit and getImageList
 * returns studyList), so the name a caller uses must be traced to its field. The Parcel
 * constructor and writeToParcel walk all fields in one fixed order, and both must change together.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * The detail of an order with its reports, case records and studies.
 */
public class OrderDetail implements Parcelable {
    protected String orderId;
    protected String deptId;
    protected String deptName;
    protected String docId;
    protected String docName;
    protected String doctorTitle;
    protected String hospitalId;
    protected String hospitalName;
    protected String patientId;
    protected String patientName;
    protected String patientBirth;
    /**
     * The age is kept as text here, while PatientInfo keeps it as an int.
     */
    protected String age;
    protected int sex;
    protected String illnessName;
    protected String allergicHistory;
    /**
     * The illness description; getIllnessDes is its only getter.
     */
    protected String suit;
    /**
     * Both fees are strings. getFee returns regFee and getPayAmount returns regFeeYuan, so any sum
     * or comparison needs the caller to parse them.
     */
    protected String regFee;
    protected String regFeeYuan;
    protected String regType;
    /**
     * orderState (an int) and orderStatus (a string) are separate values. getOrderType returns the
     * int and getOrderStatus the string, and nothing here keeps them in step.
     */
    protected int orderState;
    protected String orderStatus;
    /**
     * All times are stored as the strings received. getSubmitTime returns orderDate, getServerTime
     * returns currentTime, and opTime has no getter here.
     */
    protected String orderTime;
    protected String orderDate;
    protected String opTime;
    protected String currentTime;
    protected int orderNumber;
    protected int progress;
    /**
     * The can and has flags are ints, while the flags from allowContinue on are booleans. The
     * parcel writes the ints with writeInt and each boolean as a single byte.
     */
    protected int canAdd;
    protected int canCancel;
    protected int canReceive;
    protected int canReply;
    protected int hasReceive;
    /**
     * getRefundType returns this int and getCancelReason returns refundMemo.
     */
    protected int hasRefund;
    protected String refundMemo;
    /**
     * getCauseType and getCauseText return this pair.
     */
    protected int objectiveType;
    protected String objectiveMemo;
    protected String handleStr;
    /**
     * handleTime and handleContent are the reply, read through getReplyTime and getReplyContent.
     * hasReply tests handleContent.
     */
    protected String handleTime;
    protected String handleContent;
    /**
     * The added reply, read through getAddReplyContent and getAddReplyTime.
     */
    protected String addContent;
    protected String addDate;
    protected boolean allowContinue;
    protected boolean registing;
    protected boolean msgOrder;
    protected boolean videoOrder;
    protected boolean canAppeal;
    protected boolean canEvaluate;
    /**
     * The three lists are held by reference and may be null. getDocumentList returns caseList and
     * getImageList returns studyList.
     */
    protected ArrayList<ReportItem> reportList;
    protected ArrayList<ReportItem> caseList;
    protected ArrayList<ReportItem> studyList;

    public OrderDetail() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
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

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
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

    public void setPatientBirth(String patientBirth) {
        this.patientBirth = patientBirth;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getAllergicHistory() {
        return allergicHistory;
    }

    public void setAllergicHistory(String allergicHistory) {
        this.allergicHistory = allergicHistory;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getIllnessDes() {
        return suit;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getFee() {
        return regFee;
    }

    public void setRegFeeYuan(String regFeeYuan) {
        this.regFeeYuan = regFeeYuan;
    }

    public String getPayAmount() {
        return regFeeYuan;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * Returns regType under another name.
     */
    public String getActType() {
        return regType;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getOrderType() {
        return orderState;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getSubmitTime() {
        return orderDate;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getServerTime() {
        return currentTime;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCanAdd(int canAdd) {
        this.canAdd = canAdd;
    }

    public void setCanCancel(int canCancel) {
        this.canCancel = canCancel;
    }

    public void setCanReceive(int canReceive) {
        this.canReceive = canReceive;
    }

    public void setCanReply(int canReply) {
        this.canReply = canReply;
    }

    public void setHasReceive(int hasReceive) {
        this.hasReceive = hasReceive;
    }

    public void setHasRefund(int hasRefund) {
        this.hasRefund = hasRefund;
    }

    public int getRefundType() {
        return hasRefund;
    }

    public void setRefundMemo(String refundMemo) {
        this.refundMemo = refundMemo;
    }

    public String getCancelReason() {
        return refundMemo;
    }

    public void setObjectiveType(int objectiveType) {
        this.objectiveType = objectiveType;
    }

    public int getCauseType() {
        return objectiveType;
    }

    public void setObjectiveMemo(String objectiveMemo) {
        this.objectiveMemo = objectiveMemo;
    }

    public String getCauseText() {
        return objectiveMemo;
    }

    public void setHandleStr(String handleStr) {
        this.handleStr = handleStr;
    }

    /**
     * Returns allergicHistory, the same field getAllergicHistory returns.
     */
    public String getGms() {
        return allergicHistory;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getReplyTime() {
        return handleTime;
    }

    public void setHandleContent(String handleContent) {
        this.handleContent = handleContent;
    }

    public String getReplyContent() {
        return handleContent;
    }

    public void setAddContent(String addContent) {
        this.addContent = addContent;
    }

    public String getAddReplyContent() {
        return addContent;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddReplyTime() {
        return addDate;
    }

    public void setAllowContinue(boolean allowContinue) {
        this.allowContinue = allowContinue;
    }

    public void setRegisting(boolean registing) {
        this.registing = registing;
    }

    public void setMsgOrder(boolean msgOrder) {
        this.msgOrder = msgOrder;
    }

    public void setVideoOrder(boolean videoOrder) {
        this.videoOrder = videoOrder;
    }

    public void setCanAppeal(boolean canAppeal) {
        this.canAppeal = canAppeal;
    }

    public boolean canAppeal() {
        return canAppeal;
    }

    public void setCanEvaluate(boolean canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this detail too.
     */
    public ArrayList<ReportItem> getReportList() {
        return reportList;
    }

    public void setReportList(ArrayList<ReportItem> reportList) {
        this.reportList = reportList;
    }

    public void setCaseList(ArrayList<ReportItem> caseList) {
        this.caseList = caseList;
    }

    public ArrayList<ReportItem> getDocumentList() {
        return caseList;
    }

    public void setStudyList(ArrayList<ReportItem> studyList) {
        this.studyList = studyList;
    }

    public ArrayList<ReportItem> getImageList() {
        return studyList;
    }

    /**
     * True only when the reply text is non-null and non-empty. The text is not trimmed, so null
     * gives false, "" gives false, and " " gives true.
     */
    public boolean hasReply() {
        return handleContent != null && handleContent.length() > 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: strings and ints by position, then six
     * booleans as bytes, then the three lists. A Parcel carries no field names, so one reordered
     * or missing line shifts every value after it.
     */
    protected OrderDetail(Parcel in) {
        orderId = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        docId = in.readString();
        docName = in.readString();
        doctorTitle = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        patientBirth = in.readString();
        age = in.readString();
        sex = in.readInt();
        illnessName = in.readString();
        allergicHistory = in.readString();
        suit = in.readString();
        regFee = in.readString();
        regFeeYuan = in.readString();
        regType = in.readString();
        orderState = in.readInt();
        orderStatus = in.readString();
        orderTime = in.readString();
        orderDate = in.readString();
        opTime = in.readString();
        currentTime = in.readString();
        orderNumber = in.readInt();
        progress = in.readInt();
        canAdd = in.readInt();
        canCancel = in.readInt();
        canReceive = in.readInt();
        canReply = in.readInt();
        hasReceive = in.readInt();
        hasRefund = in.readInt();
        refundMemo = in.readString();
        objectiveType = in.readInt();
        objectiveMemo = in.readString();
        handleStr = in.readString();
        handleTime = in.readString();
        handleContent = in.readString();
        addContent = in.readString();
        addDate = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        allowContinue = in.readByte() != 0;
        registing = in.readByte() != 0;
        msgOrder = in.readByte() != 0;
        videoOrder = in.readByte() != 0;
        canAppeal = in.readByte() != 0;
        canEvaluate = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // stays null after the trip rather than becoming empty.
        reportList = in.createTypedArrayList(ReportItem.CREATOR);
        caseList = in.createTypedArrayList(ReportItem.CREATOR);
        studyList = in.createTypedArrayList(ReportItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(doctorTitle);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(patientBirth);
        dest.writeString(age);
        dest.writeInt(sex);
        dest.writeString(illnessName);
        dest.writeString(allergicHistory);
        dest.writeString(suit);
        dest.writeString(regFee);
        dest.writeString(regFeeYuan);
        dest.writeString(regType);
        dest.writeInt(orderState);
        dest.writeString(orderStatus);
        dest.writeString(orderTime);
        dest.writeString(orderDate);
        dest.writeString(opTime);
        dest.writeString(currentTime);
        dest.writeInt(orderNumber);
        dest.writeInt(progress);
        dest.writeInt(canAdd);
        dest.writeInt(canCancel);
        dest.writeInt(canReceive);
        dest.writeInt(canReply);
        dest.writeInt(hasReceive);
        dest.writeInt(hasRefund);
        dest.writeString(refundMemo);
        dest.writeInt(objectiveType);
        dest.writeString(objectiveMemo);
        dest.writeString(handleStr);
        dest.writeString(handleTime);
        dest.writeString(handleContent);
        dest.writeString(addContent);
        dest.writeString(addDate);
        dest.writeByte((byte) (allowContinue ? 1 : 0));
        dest.writeByte((byte) (registing ? 1 : 0));
        dest.writeByte((byte) (msgOrder ? 1 : 0));
        dest.writeByte((byte) (videoOrder ? 1 : 0));
        dest.writeByte((byte) (canAppeal ? 1 : 0));
        dest.writeByte((byte) (canEvaluate ? 1 : 0));
        // writeTypedList writes each element through its own writeToParcel without a class name.
        // Every element is therefore rebuilt by ReportItem.CREATOR as a plain ReportItem.
        dest.writeTypedList(reportList);
        dest.writeTypedList(caseList);
        dest.writeTypedList(studyList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery finds this field by the name CREATOR to rebuild an OrderDetail from
     * a parcel.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };
}
