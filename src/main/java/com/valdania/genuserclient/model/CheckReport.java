/*
 * Holds one check report as strings plus a selection flag and carries it between Android
 * components as a Parcelable. Many getters are named differently from the fields they read: for
 * example, getCheckNumber returns accessionNumber and getAdvice returns reportConclusion. The pay
 * state and the archive state each sit behind several accessors. getCheckTime and getTime both
 * prefer studyDoneDate and fall back to resultDate, and getTime goes on to turn that text into a
 * Date. The Parcel constructor and writeToParcel must handle all 28 fields in the same order.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A check (imaging) report of the report query and its payment and archive state.
 */
public class CheckReport implements Parcelable {
    protected String hospitalId;
    protected String searchId;
    protected String studyPk;
    protected String accessionNumber;
    protected String examineNumber;
    protected String admissionId;
    protected String patientId;
    protected String patientName;
    protected String patientSex;
    protected String studyAge;
    protected String examinType;
    protected String examineBodyPart;
    protected String serviceExamineAlias;
    /**
     * Read back through getStudyDateTime; it is not one of the sources that getCheckTime and
     * getTime use.
     */
    protected String examineDateStr;
    /**
     * First choice for getCheckTime and getTime, with resultDate as their fallback.
     */
    protected String studyDoneDate;
    protected String reportDate;
    protected String reportType;
    protected String reportDoctor;
    protected String requestDoctor;
    protected String approveDoctor;
    protected String reportEvidences;
    protected String reportConclusion;
    protected String resultTitle;
    protected String resultDate;
    protected String fee;
    /**
     * Pay state as text; setHasPay and setPayStatus both write it, and getPayStatus reads it.
     */
    protected String hasPay;
    /**
     * Archive state as text. setHasSave, setSaveState and setSavedFlag all write this one field,
     * and getSaveStatus, getSaveState and getSavedFlag all return it, so a value set through any
     * of them is seen through all the others.
     */
    protected String hasSave;
    /**
     * Selection mark for a list row; it travels in the parcel as one byte.
     */
    protected boolean selected;

    public CheckReport() {
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getStudyPk() {
        return studyPk;
    }

    public void setStudyPk(String studyPk) {
        this.studyPk = studyPk;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    /**
     * Returns accessionNumber, the value setAccessionNumber stores.
     */
    public String getCheckNumber() {
        return accessionNumber;
    }

    public String getExamineNumber() {
        return examineNumber;
    }

    public void setExamineNumber(String examineNumber) {
        this.examineNumber = examineNumber;
    }

    public void setAdmissionId(String admissionId) {
        this.admissionId = admissionId;
    }

    /**
     * Returns admissionId as setAdmissionId stored it.
     */
    public String getClinicNumber() {
        return admissionId;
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

    public String getGender() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getAge() {
        return studyAge;
    }

    public void setStudyAge(String studyAge) {
        this.studyAge = studyAge;
    }

    public String getExaminType() {
        return examinType;
    }

    public void setExaminType(String examinType) {
        this.examinType = examinType;
    }

    public String getCheckPart() {
        return examineBodyPart;
    }

    public void setExamineBodyPart(String examineBodyPart) {
        this.examineBodyPart = examineBodyPart;
    }

    public String getCheckPlace() {
        return serviceExamineAlias;
    }

    public void setServiceExamineAlias(String serviceExamineAlias) {
        this.serviceExamineAlias = serviceExamineAlias;
    }

    public void setExamineDateStr(String examineDateStr) {
        this.examineDateStr = examineDateStr;
    }

    public String getStudyDateTime() {
        return examineDateStr;
    }

    public String getCheckTime() {
        // Only null falls back to resultDate, so an empty studyDoneDate is returned as it is,
        // whereas getTime treats an empty string as absent too.
        return studyDoneDate != null ? studyDoneDate : resultDate;
    }

    public void setStudyDoneDate(String studyDoneDate) {
        this.studyDoneDate = studyDoneDate;
    }

    public String getReportTime() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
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

    public String getCheckDoctor() {
        return approveDoctor;
    }

    public void setApproveDoctor(String approveDoctor) {
        this.approveDoctor = approveDoctor;
    }

    public String getImageDes() {
        return reportEvidences;
    }

    public void setReportEvidences(String reportEvidences) {
        this.reportEvidences = reportEvidences;
    }

    public String getAdvice() {
        return reportConclusion;
    }

    public void setReportConclusion(String reportConclusion) {
        this.reportConclusion = reportConclusion;
    }

    public String getTitle() {
        return resultTitle;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHasPay(String hasPay) {
        this.hasPay = hasPay;
    }

    public String getPayStatus() {
        return hasPay;
    }

    public void setPayStatus(String payStatus) {
        this.hasPay = payStatus;
    }

    public void setHasSave(String hasSave) {
        this.hasSave = hasSave;
    }

    public String getSaveStatus() {
        return hasSave;
    }

    public String getSaveState() {
        return hasSave;
    }

    public void setSaveState(String saveState) {
        this.hasSave = saveState;
    }

    public String getSavedFlag() {
        return hasSave;
    }

    public void setSavedFlag(String savedFlag) {
        this.hasSave = savedFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The check time as a date, for the lists that format it; null when it does not parse.
     */
    public Date getTime() {
        // An empty studyDoneDate counts as absent here, so a report with studyDoneDate "" and a
        // resultDate is timed by resultDate; if the chosen text is null, the method returns null
        // at once.
        String text = studyDoneDate != null && studyDoneDate.length() > 0 ? studyDoneDate : resultDate;
        if (text == null) {
            return null;
        }
        // epoch milliseconds, as the report lists send them
        if (text.matches("\\d{13}")) {
            return new Date(Long.parseLong(text));
        }
        // Longest pattern first: DateFormat.parse(String) may stop before the end of the text, so
        // a shorter pattern tried earlier would accept a date-and-time string and drop its time
        // part. A date-only text fails the two time patterns for lack of a time and is taken by
        // yyyy-MM-dd.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd"};
        for (String pattern : patterns) {
            try {
                // A new formatter per call shares no state between calls or threads. It is lenient
                // by default, so an out-of-range field such as month 13 rolls over instead of
                // failing, and the text is read in the device's default time zone.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Reached only when every pattern has thrown ParseException.
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
     * a field on one side only shifts every later value into the wrong field.
     */
    protected CheckReport(Parcel in) {
        hospitalId = in.readString();
        searchId = in.readString();
        studyPk = in.readString();
        accessionNumber = in.readString();
        examineNumber = in.readString();
        admissionId = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        patientSex = in.readString();
        studyAge = in.readString();
        examinType = in.readString();
        examineBodyPart = in.readString();
        serviceExamineAlias = in.readString();
        examineDateStr = in.readString();
        studyDoneDate = in.readString();
        reportDate = in.readString();
        reportType = in.readString();
        reportDoctor = in.readString();
        requestDoctor = in.readString();
        approveDoctor = in.readString();
        reportEvidences = in.readString();
        reportConclusion = in.readString();
        resultTitle = in.readString();
        resultDate = in.readString();
        fee = in.readString();
        hasPay = in.readString();
        hasSave = in.readString();
        // Any non-zero byte means selected, matching the 1 or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor. Strings may be null, and writeString and
        // readString carry a null through as null.
        dest.writeString(hospitalId);
        dest.writeString(searchId);
        dest.writeString(studyPk);
        dest.writeString(accessionNumber);
        dest.writeString(examineNumber);
        dest.writeString(admissionId);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(patientSex);
        dest.writeString(studyAge);
        dest.writeString(examinType);
        dest.writeString(examineBodyPart);
        dest.writeString(serviceExamineAlias);
        dest.writeString(examineDateStr);
        dest.writeString(studyDoneDate);
        dest.writeString(reportDate);
        dest.writeString(reportType);
        dest.writeString(reportDoctor);
        dest.writeString(requestDoctor);
        dest.writeString(approveDoctor);
        dest.writeString(reportEvidences);
        dest.writeString(reportConclusion);
        dest.writeString(resultTitle);
        dest.writeString(resultDate);
        dest.writeString(fee);
        dest.writeString(hasPay);
        dest.writeString(hasSave);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel-reading code rebuild a CheckReport, or an array of them, through the Parcel
     * constructor.
     */
    public static final Creator<CheckReport> CREATOR = new Creator<CheckReport>() {
        @Override
        public CheckReport createFromParcel(Parcel in) {
            return new CheckReport(in);
        }

        @Override
        public CheckReport[] newArray(int size) {
            return new CheckReport[size];
        }
    };
}
