/*
 * Extends RisReport with a numeric record id, owner and hospital ids, a study key, save and
 * examination dates, a deletion marker, a patient id and a report detail string, all written to
 * the Parcel after the parent's fields. getFilterKey exposes patientId, and getReportId exposes
 * the numeric id as text.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A check (RIS) record of a patient, as the check lists and order details carry it.
 */
public class ExamineRecord extends RisReport {
    protected int id;
    protected String userId;
    protected String hosId;
    protected String studyPk;
    protected String saveTime;
    /**
     * A string marker with a setter only; its values are not interpreted here.
     */
    protected String isDelete;
    protected String patientId;
    protected String examineDate;
    protected String reportDetail;

    public ExamineRecord() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setStudyPk(String studyPk) {
        this.studyPk = studyPk;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Returns patientId under another name; it is null when never set.
     */
    public String getFilterKey() {
        return patientId;
    }

    public void setExamineDate(String examineDate) {
        this.examineDate = examineDate;
    }

    public void setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
    }

    /**
     * Turns the int id into text, so 42 gives "42"; an unset id gives "0", never null.
     */
    public String getReportId() {
        return String.valueOf(id);
    }

    /**
     * super(in) reads RisReport's fields first, matching the super.writeToParcel call that writes
     * them first; id is the only int and comes first among this class's fields.
     */
    protected ExamineRecord(Parcel in) {
        super(in);
        id = in.readInt();
        userId = in.readString();
        hosId = in.readString();
        studyPk = in.readString();
        saveTime = in.readString();
        isDelete = in.readString();
        patientId = in.readString();
        examineDate = in.readString();
        reportDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(hosId);
        dest.writeString(studyPk);
        dest.writeString(saveTime);
        dest.writeString(isDelete);
        dest.writeString(patientId);
        dest.writeString(examineDate);
        dest.writeString(reportDetail);
    }

    public static final Creator<ExamineRecord> CREATOR = new Creator<ExamineRecord>() {
        @Override
        public ExamineRecord createFromParcel(Parcel in) {
            return new ExamineRecord(in);
        }

        @Override
        public ExamineRecord[] newArray(int size) {
            return new ExamineRecord[size];
        }
    };
}
