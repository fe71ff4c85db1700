/*
 * A Parcelable holder that carries either a report type a hospital offers or the header of a lab
 * report, together with that report's result items. Most getters return a field under a different
 * name: getKey gives hosId, getUrl gives paramInfo, getCode gives fee and getInspector gives
 * reporterName. The Parcel constructor and writeToParcel must walk the fields in one fixed order,
 * with the int timeLong between the strings and the item list last. CREATOR rebuilds an instance
 * through that constructor.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.valdania.api.model.ReportItem;
import java.util.ArrayList;

/**
 * A kind of report a hospital offers for query (LIS, RIS, course), or the header of a lab report.
 */
public class ReportType implements Parcelable {
    /**
     * Returned by getTypeCode.
     */
    protected String reportType;
    protected String reportTypeName;
    protected String hosId;
    /**
     * Written by both setParamInfo and setZyts, so whichever of the two runs last decides what
     * getUrl returns.
     */
    protected String paramInfo;
    protected String payInfo;
    protected String fee;
    /**
     * The only int field, so it stays 0 until set and is parcelled with writeInt rather than
     * writeString.
     */
    protected int timeLong;
    protected String patientName;
    protected String patientAge;
    protected String patientSex;
    protected String reportCategory;
    protected String reportNo;
    protected String sampleName;
    protected String sampleCode;
    protected String collectDate;
    protected String receiveDate;
    protected String testDate;
    protected String inspectDate;
    protected String applicantName;
    protected String auditorName;
    protected String reporterName;
    protected String deptName;
    protected String visitFlag;
    protected String visitSerialNo;
    /**
     * Null until setItems is called or a parcel is read.
     */
    protected ArrayList<ReportItem> items;

    public ReportType() {
    }

    public String getTypeCode() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Returns reportTypeName.
     */
    public String getText() {
        return reportTypeName;
    }

    public void setReportTypeName(String reportTypeName) {
        this.reportTypeName = reportTypeName;
    }

    /**
     * Returns hosId.
     */
    public String getKey() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getUrl() {
        return paramInfo;
    }

    public void setParamInfo(String paramInfo) {
        this.paramInfo = paramInfo;
    }

    /**
     * Returns payInfo.
     */
    public String getFlag() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Returns fee, not a code field.
     */
    public String getCode() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * The age is kept as text just as it was set; nothing parses it.
     */
    public String getAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    /**
     * Returns reportCategory.
     */
    public String getClinicName() {
        return reportCategory;
    }

    public void setReportCategory(String reportCategory) {
        this.reportCategory = reportCategory;
    }

    public String getReportNo() {
        return reportNo;
    }

    public void setReportNo(String reportNo) {
        this.reportNo = reportNo;
    }

    /**
     * Returns sampleName; getSampleNo below returns sampleCode.
     */
    public String getSampleType() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    public String getSampleNo() {
        return sampleCode;
    }

    public void setSampleCode(String sampleCode) {
        this.sampleCode = sampleCode;
    }

    /**
     * The four date getters return the stored text without parsing: getCollectTime gives
     * collectDate, getSendTime receiveDate, getTestTime testDate and getReportTime inspectDate.
     */
    public String getCollectTime() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    public String getSendTime() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getTestTime() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getReportTime() {
        return inspectDate;
    }

    public void setInspectDate(String inspectDate) {
        this.inspectDate = inspectDate;
    }

    /**
     * Returns applicantName.
     */
    public String getInspectionDoctor() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    /**
     * Returns auditorName.
     */
    public String getReviewer() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getInspector() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getDepartment() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Returns visitFlag; getPatientNo below returns visitSerialNo.
     */
    public String getPatientType() {
        return visitFlag;
    }

    public void setVisitFlag(String visitFlag) {
        this.visitFlag = visitFlag;
    }

    public String getPatientNo() {
        return visitSerialNo;
    }

    public void setVisitSerialNo(String visitSerialNo) {
        this.visitSerialNo = visitSerialNo;
    }

    /** A lab report's tip (注意提示), which its detail shows through getUrl, as a type's paramInfo. */
    public void setZyts(String zyts) {
        this.paramInfo = zyts;
    }

    /**
     * Returns the list field itself, so a caller that changes it changes this object.
     */
    public ArrayList<ReportItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ReportItem> items) {
        this.items = items;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. A field added to only one
     * of the two methods, or at a different position, shifts every later read onto the wrong
     * value.
     */
    protected ReportType(Parcel in) {
        reportType = in.readString();
        reportTypeName = in.readString();
        hosId = in.readString();
        paramInfo = in.readString();
        payInfo = in.readString();
        fee = in.readString();
        // Must be readInt at this seventh position, to match the writeInt in writeToParcel.
        timeLong = in.readInt();
        patientName = in.readString();
        patientAge = in.readString();
        patientSex = in.readString();
        reportCategory = in.readString();
        reportNo = in.readString();
        sampleName = in.readString();
        sampleCode = in.readString();
        collectDate = in.readString();
        receiveDate = in.readString();
        testDate = in.readString();
        inspectDate = in.readString();
        applicantName = in.readString();
        auditorName = in.readString();
        reporterName = in.readString();
        deptName = in.readString();
        visitFlag = in.readString();
        visitSerialNo = in.readString();
        // The item list is read last, rebuilding each item through ReportItem.CREATOR; a null list
        // written by writeTypedList comes back as null.
        items = in.createTypedArrayList(ReportItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportType);
        dest.writeString(reportTypeName);
        dest.writeString(hosId);
        dest.writeString(paramInfo);
        dest.writeString(payInfo);
        dest.writeString(fee);
        dest.writeInt(timeLong);
        dest.writeString(patientName);
        dest.writeString(patientAge);
        dest.writeString(patientSex);
        dest.writeString(reportCategory);
        dest.writeString(reportNo);
        dest.writeString(sampleName);
        dest.writeString(sampleCode);
        dest.writeString(collectDate);
        dest.writeString(receiveDate);
        dest.writeString(testDate);
        dest.writeString(inspectDate);
        dest.writeString(applicantName);
        dest.writeString(auditorName);
        dest.writeString(reporterName);
        dest.writeString(deptName);
        dest.writeString(visitFlag);
        dest.writeString(visitSerialNo);
        // Each item is written through its own writeToParcel, which is why the read side needs
        // ReportItem.CREATOR.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<ReportType> CREATOR = new Creator<ReportType>() {
        @Override
        public ReportType createFromParcel(Parcel in) {
            return new ReportType(in);
        }

        @Override
        public ReportType[] newArray(int size) {
            return new ReportType[size];
        }
    };
}
