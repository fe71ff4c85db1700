/*
 * Holds one imaging report as seventeen string fields. Setters are named after the fields, while
 * most getters rename them; for example, getCheckAdvice returns reportConclusion and getPatientBed
 * returns admissionLocation. approveEvidences and hospitalName have setters but no getter in this
 * class. The object crosses Android components as a Parcel whose constructor and writeToParcel
 * handle every field as a string in declaration order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An imaging (RIS) report: the findings, the conclusion and the doctors.
 */
public class ReportDetail implements Parcelable {
    /**
     * accessionNumber is read back through getCheckNumber.
     */
    protected String accessionNumber;
    /**
     * studiesAge and patientSex are read through getAge and getGender and stay as unparsed
     * strings.
     */
    protected String studiesAge;
    protected String patientSex;
    protected String patientId;
    protected String patientName;
    /**
     * reportEvidences is read through getImageDescription, and reportConclusion through
     * getCheckAdvice.
     */
    protected String reportEvidences;
    /**
     * studiesDoneDt and reportSdt are returned as raw strings by getCheckTime and getReportTime,
     * with no date parsing in this class.
     */
    protected String studiesDoneDt;
    /**
     * serviceExamineAlias is read back through getCheckPlace.
     */
    protected String serviceExamineAlias;
    protected String reportConclusion;
    /**
     * approveDoctor is read through getCheckDoctor and requestDoctor through getApplyDoctor, while
     * reportDoctor keeps its own name.
     */
    protected String approveDoctor;
    protected String approveEvidences;
    protected String reportDoctor;
    protected String requestDoctor;
    /**
     * admissionId is read through getClinicNumber and admissionLocation through getPatientBed.
     */
    protected String admissionId;
    protected String admissionLocation;
    protected String reportSdt;
    protected String hospitalName;

    public ReportDetail() {
    }

    public String getCheckNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getAge() {
        return studiesAge;
    }

    public void setStudiesAge(String studiesAge) {
        this.studiesAge = studiesAge;
    }

    public String getGender() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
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

    public String getImageDescription() {
        return reportEvidences;
    }

    public void setReportEvidences(String reportEvidences) {
        this.reportEvidences = reportEvidences;
    }

    public String getCheckTime() {
        return studiesDoneDt;
    }

    public void setStudiesDoneDt(String studiesDoneDt) {
        this.studiesDoneDt = studiesDoneDt;
    }

    public String getCheckPlace() {
        return serviceExamineAlias;
    }

    public void setServiceExamineAlias(String serviceExamineAlias) {
        this.serviceExamineAlias = serviceExamineAlias;
    }

    public String getCheckAdvice() {
        return reportConclusion;
    }

    public void setReportConclusion(String reportConclusion) {
        this.reportConclusion = reportConclusion;
    }

    public String getCheckDoctor() {
        return approveDoctor;
    }

    public void setApproveDoctor(String approveDoctor) {
        this.approveDoctor = approveDoctor;
    }

    public void setApproveEvidences(String approveEvidences) {
        this.approveEvidences = approveEvidences;
    }

    public String getReportDoctor() {
        return reportDoctor;
    }

    public void setReportDoctor(String reportDoctor) {
        this.reportDoctor = reportDoctor;
    }

    public String getApplyDoctor() {
        return requestDoctor;
    }

    public void setRequestDoctor(String requestDoctor) {
        this.requestDoctor = requestDoctor;
    }

    public void setAdmissionId(String admissionId) {
        this.admissionId = admissionId;
    }

    public String getClinicNumber() {
        return admissionId;
    }

    public String getPatientBed() {
        return admissionLocation;
    }

    public void setAdmissionLocation(String admissionLocation) {
        this.admissionLocation = admissionLocation;
    }

    public String getReportTime() {
        return reportSdt;
    }

    public void setReportSdt(String reportSdt) {
        this.reportSdt = reportSdt;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Reads all seventeen strings in the same order writeToParcel writes them; because every field
     * has the same type, a mismatch would not fail, and the values would silently land in the
     * wrong fields.
     */
    protected ReportDetail(Parcel in) {
        accessionNumber = in.readString();
        studiesAge = in.readString();
        patientSex = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        reportEvidences = in.readString();
        studiesDoneDt = in.readString();
        serviceExamineAlias = in.readString();
        reportConclusion = in.readString();
        approveDoctor = in.readString();
        approveEvidences = in.readString();
        reportDoctor = in.readString();
        requestDoctor = in.readString();
        admissionId = in.readString();
        admissionLocation = in.readString();
        reportSdt = in.readString();
        hospitalName = in.readString();
    }

    /**
     * flags is unused because the content is strings only; keep this order identical to the Parcel
     * constructor when adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessionNumber);
        dest.writeString(studiesAge);
        dest.writeString(patientSex);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(reportEvidences);
        dest.writeString(studiesDoneDt);
        dest.writeString(serviceExamineAlias);
        dest.writeString(reportConclusion);
        dest.writeString(approveDoctor);
        dest.writeString(approveEvidences);
        dest.writeString(reportDoctor);
        dest.writeString(requestDoctor);
        dest.writeString(admissionId);
        dest.writeString(admissionLocation);
        dest.writeString(reportSdt);
        dest.writeString(hospitalName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a ReportDetail;
     * newArray returns an array of null elements.
     */
    public static final Creator<ReportDetail> CREATOR = new Creator<ReportDetail>() {
        @Override
        public ReportDetail createFromParcel(Parcel in) {
            return new ReportDetail(in);
        }

        @Override
        public ReportDetail[] newArray(int size) {
            return new ReportDetail[size];
        }
    };
}
