/*
 * Holds a test report: header strings about the patient, dates, staff, ward and visit, a list of
 * TestReportInfo result rows, and a checked mark for selection. Many getters read fields set under
 * other names. For instance, getClinicName returns reportType, getSampleNum returns reportCode,
 * and getCjTime, getSyTime, getJcTime and getReportTime return createDate, releaseDate, checkDate
 * and testDate in turn. The parcel constructor and writeToParcel move twenty strings, then the
 * list, then checked as one byte; InspectionReport appends its own fields after these.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A test (LIS) report: its header and its result rows.
 */
public class LisReport implements Parcelable {
    protected String patientName;
    protected String patientAge;
    protected String patientSex;
    protected String reportType;
    protected String reportNo;
    protected String bedNo;
    protected String reportCode;
    protected String createDate;
    protected String releaseDate;
    protected String checkDate;
    protected String testDate;
    protected String applicantName;
    protected String reviewerName;
    protected String reporterName;
    protected String departmentWard;
    /**
     * Returned by getVisitType as the raw string; no mapping to kinds of visit happens here.
     */
    protected String outpatientFlag;
    protected String visitNo;
    protected String hospitalDays;
    /**
     * getTipContent returns it; apart from the parcel constructor, this class never assigns it.
     */
    protected String tipContent;
    /**
     * InspectionReport.setHosName writes this field, and getHospitalName reads it.
     */
    protected String hospitalName;
    /**
     * Result rows; null until setItems runs or a parcel is read. setItems keeps the caller's list
     * itself and getItems returns that same list, so changes made through either reference show in
     * this report.
     */
    protected ArrayList<TestReportInfo> items;
    /**
     * Selection mark set through setChecked. It is parceled too, so a checked report is still
     * checked after passing through a Parcel.
     */
    protected boolean checked;

    public LisReport() {
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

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

    public String getClinicName() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportNo() {
        return reportNo;
    }

    public void setReportNo(String reportNo) {
        this.reportNo = reportNo;
    }

    /**
     * Returns the value stored by setBedNo. The two share one field, so setting a bed number
     * changes what is read here.
     */
    public String getSampleType() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getSampleNum() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getCjTime() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSyTime() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getJcTime() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getReportTime() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getInspectionDoctor() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getExaminePerson() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public String getInspectionPerson() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getDepartName() {
        return departmentWard;
    }

    public void setDepartmentWard(String departmentWard) {
        this.departmentWard = departmentWard;
    }

    public String getVisitType() {
        return outpatientFlag;
    }

    public void setOutpatientFlag(String outpatientFlag) {
        this.outpatientFlag = outpatientFlag;
    }

    public String getClinicNum() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

    public void setHospitalDays(String hospitalDays) {
        this.hospitalDays = hospitalDays;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public ArrayList<TestReportInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<TestReportInfo> items) {
        this.items = items;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected LisReport(Parcel in) {
        patientName = in.readString();
        patientAge = in.readString();
        patientSex = in.readString();
        reportType = in.readString();
        reportNo = in.readString();
        bedNo = in.readString();
        reportCode = in.readString();
        createDate = in.readString();
        releaseDate = in.readString();
        checkDate = in.readString();
        testDate = in.readString();
        applicantName = in.readString();
        reviewerName = in.readString();
        reporterName = in.readString();
        departmentWard = in.readString();
        outpatientFlag = in.readString();
        visitNo = in.readString();
        hospitalDays = in.readString();
        tipContent = in.readString();
        hospitalName = in.readString();
        // Builds a new ArrayList through TestReportInfo.CREATOR. A list written as null comes back
        // null rather than empty, because writeTypedList marks a null list and
        // createTypedArrayList returns null for that mark.
        items = in.createTypedArrayList(TestReportInfo.CREATOR);
        // Any non-zero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(patientAge);
        dest.writeString(patientSex);
        dest.writeString(reportType);
        dest.writeString(reportNo);
        dest.writeString(bedNo);
        dest.writeString(reportCode);
        dest.writeString(createDate);
        dest.writeString(releaseDate);
        dest.writeString(checkDate);
        dest.writeString(testDate);
        dest.writeString(applicantName);
        dest.writeString(reviewerName);
        dest.writeString(reporterName);
        dest.writeString(departmentWard);
        dest.writeString(outpatientFlag);
        dest.writeString(visitNo);
        dest.writeString(hospitalDays);
        dest.writeString(tipContent);
        dest.writeString(hospitalName);
        // Writes the row count, then each row. It must stay between hospitalName and the checked
        // byte so that it matches the constructor's read order.
        dest.writeTypedList(items);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LisReport> CREATOR = new Creator<LisReport>() {
        @Override
        public LisReport createFromParcel(Parcel in) {
            return new LisReport(in);
        }

        @Override
        public LisReport[] newArray(int size) {
            return new LisReport[size];
        }
    };
}
