/*
 * Models one entry that may hold any of five nested Parcelable payloads or a set of lab-row
 * strings, with type and category as string codes stored alongside them. Several getters alias the
 * same field: getType and getResultType; getExamineRecord, getExamine and getRisReport;
 * getCaseDocument and getCase. Changing what one of them returns therefore changes all of its
 * aliases. Nested payloads are written with writeParcelable and read with each payload class's own
 * loader, interleaved with the string and int fields in one fixed order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item attached to an order or shown in a report: a file, a check (RIS) record, a test (LIS) report, a case document or a study, told apart by its type code; lab report rows use the name/result/reference fields.
 */
public class ReportItem implements Parcelable, TestReportItem {
    /**
     * type is returned by both getType and getResultType, and category is read back through
     * getFileType.
     */
    protected String type;
    protected String category;
    /**
     * Each payload may be null; the Parcel round trip keeps it null.
     */
    protected AttachmentInfo attachment;
    protected ExamineRecord examineRecord;
    protected InspectionReport inspectionReport;
    protected CaseDocument caseDocument;
    protected Study study;
    protected String name;
    protected String result;
    protected String reference;
    protected String unit;
    /**
     * tips starts as an empty string rather than null, so getResultFlag on a fresh item returns a
     * non-null value until setTips replaces it.
     */
    protected String tips = "";
    /**
     * index is read back through getNo.
     */
    protected int index;
    protected String clinicName;

    public ReportItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResultType() {
        return type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFileType() {
        return category;
    }

    public AttachmentInfo getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentInfo attachment) {
        this.attachment = attachment;
    }

    public ExamineRecord getExamineRecord() {
        return examineRecord;
    }

    public void setExamineRecord(ExamineRecord examineRecord) {
        this.examineRecord = examineRecord;
    }

    public ExamineRecord getExamine() {
        return examineRecord;
    }

    public ExamineRecord getRisReport() {
        return examineRecord;
    }

    public InspectionReport getInspectionReport() {
        return inspectionReport;
    }

    public void setInspectionReport(InspectionReport inspectionReport) {
        this.inspectionReport = inspectionReport;
    }

    public CaseDocument getCaseDocument() {
        return caseDocument;
    }

    public void setCaseDocument(CaseDocument caseDocument) {
        this.caseDocument = caseDocument;
    }

    public CaseDocument getCase() {
        return caseDocument;
    }

    public Study getStudy() {
        return study;
    }

    public void setStudy(Study study) {
        this.study = study;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Returns reference under a different name.
     */
    public String getRange() {
        return reference;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getResultFlag() {
        return tips;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNo() {
        return index;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    /**
     * readParcelable gives back null wherever writeParcelable wrote null, and the class loader
     * passed in lets Android locate each payload class's CREATOR.
     */
    protected ReportItem(Parcel in) {
        type = in.readString();
        category = in.readString();
        attachment = in.readParcelable(AttachmentInfo.class.getClassLoader());
        examineRecord = in.readParcelable(ExamineRecord.class.getClassLoader());
        inspectionReport = in.readParcelable(InspectionReport.class.getClassLoader());
        caseDocument = in.readParcelable(CaseDocument.class.getClassLoader());
        study = in.readParcelable(Study.class.getClassLoader());
        name = in.readString();
        result = in.readString();
        reference = in.readString();
        unit = in.readString();
        // This assignment replaces tips's initial empty string with whatever was written,
        // including null.
        tips = in.readString();
        index = in.readInt();
        clinicName = in.readString();
    }

    /**
     * flags is forwarded to every nested writeParcelable so the payloads are written under the
     * same context as this item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(category);
        dest.writeParcelable(attachment, flags);
        dest.writeParcelable(examineRecord, flags);
        dest.writeParcelable(inspectionReport, flags);
        dest.writeParcelable(caseDocument, flags);
        dest.writeParcelable(study, flags);
        dest.writeString(name);
        dest.writeString(result);
        dest.writeString(reference);
        dest.writeString(unit);
        dest.writeString(tips);
        dest.writeInt(index);
        dest.writeString(clinicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android resolves this public static CREATOR field by name to rebuild a ReportItem; newArray
     * only allocates null slots.
     */
    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };
}
