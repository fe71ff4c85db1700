/*
 * Holds a patient's case document with its hospital, ids, type, times and a selection flag, and
 * adds these fields to the parcel after those of HospitalRecord. Several getters read fields under
 * other names: getStudyPk returns bingliId, getTypeName returns bingliLx, getTime returns rysjStr
 * and getHospitalName returns hosName.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A case document (medical record) of a patient.
 */
public class CaseDocument extends HospitalRecord {
    protected String id;
    protected String userId;
    protected String hosId;
    protected String hosName;
    protected String bingliId;
    protected String bingliLx;
    protected String saveTime;
    protected String isDelete;
    protected String patientId;
    protected String tbCource;
    protected String rysjStr;
    protected String cysjStr;
    /**
     * The flag is parcelled like the other fields, so a document marked selected stays marked
     * after a round trip.
     */
    protected boolean selected;

    public CaseDocument() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * userId, saveTime, isDelete, tbCource and cysjStr have setters but no getters here; they
     * still round-trip through the parcel.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHospitalName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public void setBingliId(String bingliId) {
        this.bingliId = bingliId;
    }

    public String getStudyPk() {
        return bingliId;
    }

    public void setBingliLx(String bingliLx) {
        this.bingliLx = bingliLx;
    }

    public String getTypeName() {
        return bingliLx;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTbCource(String tbCource) {
        this.tbCource = tbCource;
    }

    public void setRysjStr(String rysjStr) {
        this.rysjStr = rysjStr;
    }

    /**
     * Returns rysjStr as stored, without parsing, and it is null until setRysjStr is called.
     */
    public String getTime() {
        return rysjStr;
    }

    public void setCysjStr(String cysjStr) {
        this.cysjStr = cysjStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected CaseDocument(Parcel in) {
        // HospitalRecord reads its part of the parcel first. These twelve strings and the
        // selection byte follow in the order writeToParcel writes them, so both methods must
        // change together.
        super(in);
        id = in.readString();
        userId = in.readString();
        hosId = in.readString();
        hosName = in.readString();
        bingliId = in.readString();
        bingliLx = in.readString();
        saveTime = in.readString();
        isDelete = in.readString();
        patientId = in.readString();
        tbCource = in.readString();
        rysjStr = in.readString();
        cysjStr = in.readString();
        // Any nonzero byte counts as selected.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the superclass part first matches the constructor, which reads it first.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(hosId);
        dest.writeString(hosName);
        dest.writeString(bingliId);
        dest.writeString(bingliLx);
        dest.writeString(saveTime);
        dest.writeString(isDelete);
        dest.writeString(patientId);
        dest.writeString(tbCource);
        dest.writeString(rysjStr);
        dest.writeString(cysjStr);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Rebuilds a CaseDocument through the Parcel constructor, so the superclass fields and these
     * fields come back together.
     */
    public static final Creator<CaseDocument> CREATOR = new Creator<CaseDocument>() {
        @Override
        public CaseDocument createFromParcel(Parcel in) {
            return new CaseDocument(in);
        }

        @Override
        public CaseDocument[] newArray(int size) {
            return new CaseDocument[size];
        }
    };
}
