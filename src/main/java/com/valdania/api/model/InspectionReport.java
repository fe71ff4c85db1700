/*
 * Extends LisReport with the fields of a stored test record: a numeric id, the user, hospital and
 * patient ids, a save time, a delete mark and detail text. Its parcel form is the LisReport fields
 * first, written via super, then the seven own fields in declaration order; the parcel constructor
 * reads them back the same way. setHosName writes the inherited hospitalName, so LisReport's
 * getHospitalName returns the name set here.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A test (LIS) record of a patient, as the test lists and order details carry it.
 */
public class InspectionReport extends LisReport {
    protected int id;
    protected String userId;
    protected String hosId;
    protected String saveTime;
    protected String isDelete;
    protected String patientId;
    protected String reportDetail;

    public InspectionReport() {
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
     * Returns patientId as stored by setPatientId; null when never set.
     */
    public String getFilterKey() {
        return patientId;
    }

    public void setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
    }

    public void setHosName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Turns the int id into text: id 42 gives "42", and an id that was never set gives "0", not
     * null.
     */
    public String getDataId() {
        return String.valueOf(id);
    }

    /**
     * super(in) must run first, because writeToParcel writes the LisReport part before id. Reading
     * id earlier would read the start of the inherited strings as an int.
     */
    protected InspectionReport(Parcel in) {
        super(in);
        id = in.readInt();
        userId = in.readString();
        hosId = in.readString();
        saveTime = in.readString();
        isDelete = in.readString();
        patientId = in.readString();
        reportDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(hosId);
        dest.writeString(saveTime);
        dest.writeString(isDelete);
        dest.writeString(patientId);
        dest.writeString(reportDetail);
    }

    public static final Creator<InspectionReport> CREATOR = new Creator<InspectionReport>() {
        @Override
        public InspectionReport createFromParcel(Parcel in) {
            return new InspectionReport(in);
        }

        @Override
        public InspectionReport[] newArray(int size) {
            return new InspectionReport[size];
        }
    };
}
