/*
 * Extends ReportDetail with the ids and labels needed to locate a check or test report: hospital,
 * study key, record id, number and type, title, source, search id, examination type and report
 * type. All of them are strings. The parent's part of the Parcel comes first, then these fields,
 * in the same order in the constructor and in writeToParcel.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A check or test report chosen for its detail screen: where to fetch it, then what the reply holds.
 */
public class ExamReport extends ReportDetail {
    protected String hospitalId;
    protected String studyPk;
    /**
     * A string, not a boolean, with a setter only; it is carried through the Parcel untouched.
     */
    protected String hasSave;
    protected String recordId;
    protected String recordNo;
    protected String recordType;
    protected String title;
    protected String source;
    protected String searchId;
    protected String examinType;
    protected String reportType;

    public ExamReport() {
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getStudyPk() {
        return studyPk;
    }

    public void setStudyPk(String studyPk) {
        this.studyPk = studyPk;
    }

    public void setHasSave(String hasSave) {
        this.hasSave = hasSave;
    }

    /**
     * Returns recordId under another name; setRecordId is the matching setter.
     */
    public String getInspectionId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getExaminType() {
        return examinType;
    }

    public void setExaminType(String examinType) {
        this.examinType = examinType;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * super(in) must run first because writeToParcel writes ReportDetail's fields before this
     * class's own; if either side changes that order, these strings are read from the parent's
     * slots.
     */
    protected ExamReport(Parcel in) {
        super(in);
        hospitalId = in.readString();
        studyPk = in.readString();
        hasSave = in.readString();
        recordId = in.readString();
        recordNo = in.readString();
        recordType = in.readString();
        title = in.readString();
        source = in.readString();
        searchId = in.readString();
        examinType = in.readString();
        reportType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, matching the super(in) call in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(hospitalId);
        dest.writeString(studyPk);
        dest.writeString(hasSave);
        dest.writeString(recordId);
        dest.writeString(recordNo);
        dest.writeString(recordType);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(searchId);
        dest.writeString(examinType);
        dest.writeString(reportType);
    }

    /**
     * A separate CREATOR lets a Parcel rebuild an ExamReport, extra fields included.
     */
    public static final Creator<ExamReport> CREATOR = new Creator<ExamReport>() {
        @Override
        public ExamReport createFromParcel(Parcel in) {
            return new ExamReport(in);
        }

        @Override
        public ExamReport[] newArray(int size) {
            return new ExamReport[size];
        }
    };
}
