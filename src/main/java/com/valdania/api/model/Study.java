/*
 * Carries one imaging study's identity, patient and report fields, and moves them between
 * components as a Parcelable whose constructor reads the nineteen fields in the order
 * writeToParcel writes them. Identity rests on the hospital id and the study id: isValid requires
 * both to be non-empty and isSameStudy compares just these two. Several getters read fields under
 * other names, such as getSeriesUid for studyUid and getPatientInfo for patientRealName, and
 * getStudyPk falls back to studyId.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One imaging study (DICOM) of a patient, as the study lists, order details and consultations carry it.
 */
public class Study implements Parcelable {
    protected String hospitalId;
    protected String hospitalName;
    protected String studyId;
    protected String localStudyId;
    protected String userStudyId;
    protected String studyPk;
    protected String studyUid;
    protected String accessNumber;
    protected String patientId;
    protected String patientName;
    protected String patientRealName;
    protected String studyDate;
    protected String modality;
    protected String imageDesc;
    protected String studyName;
    protected int approveFlag;
    protected boolean authValue;
    protected String imageUrl;
    /**
     * Selection state of a list row, not server data; it is parceled, so a selection survives
     * being passed on or restored.
     */
    protected boolean selected;

    public Study() {
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setLocalStudyId(String localStudyId) {
        this.localStudyId = localStudyId;
    }

    public void setUserStudyId(String userStudyId) {
        this.userStudyId = userStudyId;
    }

    /** The study's key at its hospital: the one a screen set, else the study id the study lists carry. */
    public String getStudyPk() {
        // Only null triggers the fallback: an empty studyPk is returned as it is, and with both
        // fields null the result is null. For example studyPk null and studyId "S1" gives "S1".
        return studyPk != null ? studyPk : studyId;
    }

    public void setStudyPk(String studyPk) {
        this.studyPk = studyPk;
    }

    public void setStudyUid(String studyUid) {
        this.studyUid = studyUid;
    }

    public String getSeriesUid() {
        return studyUid;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public String getPatientId() {
        return patientId;
    }

    /**
     * Stores into patientId, the field getPatientId returns.
     */
    public void setPatientHosId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientRealName(String patientRealName) {
        this.patientRealName = patientRealName;
    }

    public String getPatientInfo() {
        return patientRealName;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    /**
     * Returns the value setImageDesc stored.
     */
    public String getDescription() {
        return imageDesc;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public void setApproveFlag(int approveFlag) {
        this.approveFlag = approveFlag;
    }

    /**
     * Returns the raw flag; any value other than 1, including the default 0, makes
     * isReportApproved false.
     */
    public int getReportState() {
        return approveFlag;
    }

    public void setAuthValue(boolean authValue) {
        this.authValue = authValue;
    }

    /**
     * Reads authValue, as setAuthValue stored it.
     */
    public boolean isCloudFilmAvailable() {
        return authValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A study whose report the hospital has approved (approve flag 1).
     */
    public boolean isReportApproved() {
        return approveFlag == 1;
    }

    /**
     * A study can be shown and opened only with the hospital and the study it belongs to.
     */
    public boolean isValid() {
        // TextUtils.isEmpty is true for null and for "", so a study with either id null or empty
        // is invalid.
        return !TextUtils.isEmpty(hospitalId) && !TextUtils.isEmpty(studyId);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two studies that both lack a hospital id and
     * a study id count as the same. Every other field, such as name or date, is ignored, and a
     * null other gives false.
     */
    public boolean isSameStudy(Study other) {
        return other != null && TextUtils.equals(hospitalId, other.hospitalId)
                && TextUtils.equals(studyId, other.studyId);
    }

    /**
     * The nineteen reads must match writeToParcel's order and types one for one; the int approve
     * flag and the two byte flags sit between strings, so moving one shifts all values after it.
     */
    protected Study(Parcel in) {
        hospitalId = in.readString();
        hospitalName = in.readString();
        studyId = in.readString();
        localStudyId = in.readString();
        userStudyId = in.readString();
        studyPk = in.readString();
        studyUid = in.readString();
        accessNumber = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        patientRealName = in.readString();
        studyDate = in.readString();
        modality = in.readString();
        imageDesc = in.readString();
        studyName = in.readString();
        approveFlag = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        authValue = in.readByte() != 0;
        imageUrl = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(studyId);
        dest.writeString(localStudyId);
        dest.writeString(userStudyId);
        dest.writeString(studyPk);
        dest.writeString(studyUid);
        dest.writeString(accessNumber);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(patientRealName);
        dest.writeString(studyDate);
        dest.writeString(modality);
        dest.writeString(imageDesc);
        dest.writeString(studyName);
        dest.writeInt(approveFlag);
        dest.writeByte((byte) (authValue ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel in) {
            return new Study(in);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };
}
