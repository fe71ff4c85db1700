/*
 * Holds a pregnant woman's record: identity, contact, due date, gestational age, bound doctor and
 * hospital, consult price, notes, audit fields, a few ints and a list of EmergencyContact, all
 * carried across Parcels. Several getters use other names than their fields: getDueDate returns
 * gravidaPredictedStr, getGestationalAge returns gestationalWeeks, getDoctorId and getDoctorName
 * return the bind doctor fields, and getContent returns memo. The Parcel constructor and
 * writeToParcel must share one field order, with the contact list last.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A pregnant woman bound to the user's account, with her doctor, hospital and emergency contacts.
 */
public class GravidaInfo implements Parcelable {
    protected String gravidaId;
    protected String gravidaName;
    /**
     * An int read by getAge; no range is checked.
     */
    protected int gravidaAge;
    protected String gravidaIdCard;
    protected String gravidaMobile;
    /**
     * gravidaPredicted and gravidaPredictedStr are kept separately: getGravidaPredicted returns
     * the first and getDueDate the second, and nothing here derives one from the other.
     */
    protected String gravidaPredicted;
    protected String gravidaPredictedStr;
    protected String gestationalWeeks;
    protected String bindDoctorId;
    protected String bindDoctorName;
    protected String bindHospitalId;
    protected String bindHospitalName;
    /**
     * majorDoctorId and majorDoctorName have setters only and are separate from the bind doctor
     * fields that the getters return.
     */
    protected String majorDoctorId;
    protected String majorDoctorName;
    /**
     * A string returned as given, with no numeric parsing.
     */
    protected String consultPrice;
    protected String address;
    protected String memo;
    protected String creator;
    protected String createTime;
    protected String modifyTime;
    /**
     * fetusCount, nowDays and rentFlag are ints with setters only; they default to 0 and pass
     * through the Parcel unchanged.
     */
    protected int fetusCount;
    protected int nowDays;
    protected int rentFlag;
    /**
     * Held by reference: setEmergencies stores the caller's list itself, so later changes to that
     * list show here.
     */
    protected List<EmergencyContact> emergencies;

    public GravidaInfo() {
    }

    public String getGravidaId() {
        return gravidaId;
    }

    public void setGravidaId(String gravidaId) {
        this.gravidaId = gravidaId;
    }

    public String getGravidaName() {
        return gravidaName;
    }

    public void setGravidaName(String gravidaName) {
        this.gravidaName = gravidaName;
    }

    public int getAge() {
        return gravidaAge;
    }

    public void setGravidaAge(int gravidaAge) {
        this.gravidaAge = gravidaAge;
    }

    public void setGravidaIdCard(String gravidaIdCard) {
        this.gravidaIdCard = gravidaIdCard;
    }

    public String getMobile() {
        return gravidaMobile;
    }

    public void setGravidaMobile(String gravidaMobile) {
        this.gravidaMobile = gravidaMobile;
    }

    public String getGravidaPredicted() {
        return gravidaPredicted;
    }

    public void setGravidaPredicted(String gravidaPredicted) {
        this.gravidaPredicted = gravidaPredicted;
    }

    public String getDueDate() {
        return gravidaPredictedStr;
    }

    public void setGravidaPredictedStr(String gravidaPredictedStr) {
        this.gravidaPredictedStr = gravidaPredictedStr;
    }

    public String getGestationalAge() {
        return gestationalWeeks;
    }

    public void setGestationalWeeks(String gestationalWeeks) {
        this.gestationalWeeks = gestationalWeeks;
    }

    public String getDoctorId() {
        return bindDoctorId;
    }

    public void setBindDoctorId(String bindDoctorId) {
        this.bindDoctorId = bindDoctorId;
    }

    public String getDoctorName() {
        return bindDoctorName;
    }

    public void setBindDoctorName(String bindDoctorName) {
        this.bindDoctorName = bindDoctorName;
    }

    public String getHospitalId() {
        return bindHospitalId;
    }

    public void setBindHospitalId(String bindHospitalId) {
        this.bindHospitalId = bindHospitalId;
    }

    public String getHospitalName() {
        return bindHospitalName;
    }

    public void setBindHospitalName(String bindHospitalName) {
        this.bindHospitalName = bindHospitalName;
    }

    public void setMajorDoctorId(String majorDoctorId) {
        this.majorDoctorId = majorDoctorId;
    }

    public void setMajorDoctorName(String majorDoctorName) {
        this.majorDoctorName = majorDoctorName;
    }

    public String getConsultPrice() {
        return consultPrice;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setFetusCount(int fetusCount) {
        this.fetusCount = fetusCount;
    }

    public void setNowDays(int nowDays) {
        this.nowDays = nowDays;
    }

    public void setRentFlag(int rentFlag) {
        this.rentFlag = rentFlag;
    }

    /**
     * Null is accepted and survives the Parcel round trip as null.
     */
    public void setEmergencies(List<EmergencyContact> emergencies) {
        this.emergencies = emergencies;
    }

    /**
     * Must read in writeToParcel's order: gravidaAge is the one int read early, right after the
     * name; fetusCount, nowDays and rentFlag follow the string block, and the list comes last.
     */
    protected GravidaInfo(Parcel in) {
        gravidaId = in.readString();
        gravidaName = in.readString();
        gravidaAge = in.readInt();
        gravidaIdCard = in.readString();
        gravidaMobile = in.readString();
        gravidaPredicted = in.readString();
        gravidaPredictedStr = in.readString();
        gestationalWeeks = in.readString();
        bindDoctorId = in.readString();
        bindDoctorName = in.readString();
        bindHospitalId = in.readString();
        bindHospitalName = in.readString();
        majorDoctorId = in.readString();
        majorDoctorName = in.readString();
        consultPrice = in.readString();
        address = in.readString();
        memo = in.readString();
        creator = in.readString();
        createTime = in.readString();
        modifyTime = in.readString();
        fetusCount = in.readInt();
        nowDays = in.readInt();
        rentFlag = in.readInt();
        // Rebuilds each element with EmergencyContact.CREATOR into a new ArrayList; a list written
        // as null comes back null, and an empty list comes back empty.
        emergencies = in.createTypedArrayList(EmergencyContact.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gravidaId);
        dest.writeString(gravidaName);
        dest.writeInt(gravidaAge);
        dest.writeString(gravidaIdCard);
        dest.writeString(gravidaMobile);
        dest.writeString(gravidaPredicted);
        dest.writeString(gravidaPredictedStr);
        dest.writeString(gestationalWeeks);
        dest.writeString(bindDoctorId);
        dest.writeString(bindDoctorName);
        dest.writeString(bindHospitalId);
        dest.writeString(bindHospitalName);
        dest.writeString(majorDoctorId);
        dest.writeString(majorDoctorName);
        dest.writeString(consultPrice);
        dest.writeString(address);
        dest.writeString(memo);
        dest.writeString(creator);
        dest.writeString(createTime);
        dest.writeString(modifyTime);
        dest.writeInt(fetusCount);
        dest.writeInt(nowDays);
        dest.writeInt(rentFlag);
        // Writes the list size, or -1 for null, then each element through its own writeToParcel; a
        // null element is marked as such and read back as null.
        dest.writeTypedList(emergencies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GravidaInfo> CREATOR = new Creator<GravidaInfo>() {
        @Override
        public GravidaInfo createFromParcel(Parcel in) {
            return new GravidaInfo(in);
        }

        @Override
        public GravidaInfo[] newArray(int size) {
            return new GravidaInfo[size];
        }
    };
}
