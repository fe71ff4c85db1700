/*
 * Describes one patient linked to the user's account: identity, contact, card and relation
 * details, plus a selected flag for list screens. Several getters rename their fields, such as
 * getAge, getAddress, getIdCard and getPatientNameLetter. The Parcel constructor and writeToParcel
 * share one order over all sixteen fields. An unset sex crosses a parcel as -99 unchanged.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A patient kept under the user's account (the user, family members), as the patient lists carry it.
 */
public class PatientInfo implements Parcelable {
    protected String patientId;
    protected String patientName;
    /** -99 until set: PatientInfoRequest then leaves the sex out. */
    protected int patientSex = -99;
    protected String patientBirth;
    /**
     * The age is an int next to a birth string. Nothing here derives one from the other, so the
     * two disagree if only one is set.
     */
    protected int patientAge;
    protected String patientAddr;
    protected String patientMobile;
    protected String cardType;
    protected String cardId;
    /**
     * Read back through getPatientNameLetter.
     */
    protected String nameLetter;
    protected String userId;
    protected String national;
    protected String relation;
    /**
     * nickName and state have getters but no setters here. Outside this class they are filled only
     * by unparceling or through the protected fields.
     */
    protected String nickName;
    protected int state;
    /**
     * The selection flag is parcelled too, so a patient handed to another screen keeps its
     * selected state.
     */
    protected boolean selected;

    public PatientInfo() {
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

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientBirth() {
        return patientBirth;
    }

    public void setPatientBirth(String patientBirth) {
        this.patientBirth = patientBirth;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public int getAge() {
        return patientAge;
    }

    public void setPatientAddr(String patientAddr) {
        this.patientAddr = patientAddr;
    }

    public String getAddress() {
        return patientAddr;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getIdCard() {
        return cardId;
    }

    public void setNameLetter(String nameLetter) {
        this.nameLetter = nameLetter;
    }

    public String getPatientNameLetter() {
        return nameLetter;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getNickName() {
        return nickName;
    }

    public int getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Field initializers run before this body, so the -99 default is replaced by whatever int the
     * parcel holds at the third position. The order of reads must match writeToParcel exactly.
     */
    protected PatientInfo(Parcel in) {
        patientId = in.readString();
        patientName = in.readString();
        patientSex = in.readInt();
        patientBirth = in.readString();
        patientAge = in.readInt();
        patientAddr = in.readString();
        patientMobile = in.readString();
        cardType = in.readString();
        cardId = in.readString();
        nameLetter = in.readString();
        userId = in.readString();
        national = in.readString();
        relation = in.readString();
        nickName = in.readString();
        state = in.readInt();
        // Any nonzero byte reads as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeInt(patientSex);
        dest.writeString(patientBirth);
        dest.writeInt(patientAge);
        dest.writeString(patientAddr);
        dest.writeString(patientMobile);
        dest.writeString(cardType);
        dest.writeString(cardId);
        dest.writeString(nameLetter);
        dest.writeString(userId);
        dest.writeString(national);
        dest.writeString(relation);
        dest.writeString(nickName);
        dest.writeInt(state);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };
}
