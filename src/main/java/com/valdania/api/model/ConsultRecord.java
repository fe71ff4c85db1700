/*
 * Holds one fetal monitoring record together with its consultation: the gravida's details, the
 * bound hospital and consulting doctor, payment and status strings, monitoring time and length,
 * two file URLs, UI flags and the message list. Many getters are named differently from the fields
 * they return, so read the getter body to see which server field it exposes. Instances are
 * parcelable, so the constructor and writeToParcel must list every field in the same order.
 * Outside unparceling, only setMsgList fills the message list.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A fetal monitoring record and the consultation about it.
 */
public class ConsultRecord implements Parcelable {
    protected String monitorId;
    protected String uuid;
    protected String deviceId;
    protected String gravidaId;
    protected String gravidaName;
    protected int gravidaAge;
    protected String gravidaMobile;
    protected String gravidaPredicted;
    protected String gravidaPredictedStr;
    protected String gestationalWeeks;
    protected String bindHospitalId;
    protected String bindHospitalName;
    protected String consultDoctorId;
    protected String consultDoctorName;
    protected String consultPrice;
    protected String payFee;
    protected String payNo;
    protected String payState;
    protected String consultStatus;
    protected String consultTime;
    protected String consultContent;
    protected String queryContent;
    protected String monitorTime;
    /**
     * Three forms of the monitoring length are kept side by side and set independently: the int
     * monitorLength, monitorLengthStr returned by getRecordLength, and parseMonitorLength returned
     * by getRecordNote. Nothing here derives one from another.
     */
    protected int monitorLength;
    protected String monitorLengthStr;
    protected String parseMonitorLength;
    protected int monitorType;
    protected int creatorType;
    protected String audioFileUrl;
    protected String dataFileUrl;
    protected String fileName;
    /**
     * waitReplay, notStartConsult and replayed only have setters here. They are carried through
     * parcels but never read by this class.
     */
    protected boolean waitReplay;
    protected boolean notStartConsult;
    protected boolean replayed;
    /**
     * editMode and checked have both a getter and a setter and are parceled like the server
     * fields, so they survive being passed to another component.
     */
    protected boolean editMode;
    protected boolean checked;
    /**
     * Typed as ConsultMessage, but setMsgList fills it from ConsultRecordMessage objects.
     */
    protected ArrayList<ConsultMessage> messages;

    public ConsultRecord() {
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGravidaId() {
        return gravidaId;
    }

    public void setGravidaId(String gravidaId) {
        this.gravidaId = gravidaId;
    }

    /**
     * Returns the gravida's name, not the doctor's or the hospital's.
     */
    public String getName() {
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

    public void setGravidaMobile(String gravidaMobile) {
        this.gravidaMobile = gravidaMobile;
    }

    public void setGravidaPredicted(String gravidaPredicted) {
        this.gravidaPredicted = gravidaPredicted;
    }

    /**
     * Returns gravidaPredictedStr, the string form. The raw gravidaPredicted is only set and
     * parceled.
     */
    public String getDueDate() {
        return gravidaPredictedStr;
    }

    public void setGravidaPredictedStr(String gravidaPredictedStr) {
        this.gravidaPredictedStr = gravidaPredictedStr;
    }

    /**
     * Returns gestationalWeeks as the stored string. No arithmetic on weeks happens here.
     */
    public String getGestationalAge() {
        return gestationalWeeks;
    }

    public void setGestationalWeeks(String gestationalWeeks) {
        this.gestationalWeeks = gestationalWeeks;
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

    public void setConsultDoctorId(String consultDoctorId) {
        this.consultDoctorId = consultDoctorId;
    }

    public String getDoctorName() {
        return consultDoctorName;
    }

    public void setConsultDoctorName(String consultDoctorName) {
        this.consultDoctorName = consultDoctorName;
    }

    /**
     * Returns the consultPrice string exactly as set, with no parsing or unit conversion, so a
     * caller needing a number parses it itself and must handle null.
     */
    public String getPriceInCents() {
        return consultPrice;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(String consultStatus) {
        this.consultStatus = consultStatus;
    }

    public void setConsultTime(String consultTime) {
        this.consultTime = consultTime;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    /**
     * Returns queryContent; the getter and field names differ by one word.
     */
    public String getQueryContext() {
        return queryContent;
    }

    public void setQueryContent(String queryContent) {
        this.queryContent = queryContent;
    }

    public String getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    public int getMonitorLength() {
        return monitorLength;
    }

    public void setMonitorLength(int monitorLength) {
        this.monitorLength = monitorLength;
    }

    public String getRecordLength() {
        return monitorLengthStr;
    }

    public void setMonitorLengthStr(String monitorLengthStr) {
        this.monitorLengthStr = monitorLengthStr;
    }

    /**
     * Returns parseMonitorLength, not a separate note field.
     */
    public String getRecordNote() {
        return parseMonitorLength;
    }

    public void setParseMonitorLength(String parseMonitorLength) {
        this.parseMonitorLength = parseMonitorLength;
    }

    public void setMonitorType(int monitorType) {
        this.monitorType = monitorType;
    }

    public void setCreatorType(int creatorType) {
        this.creatorType = creatorType;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    /**
     * The second URL is audioFileUrl, while getDownloadUrl below returns dataFileUrl, so the data
     * file is the primary download.
     */
    public String getSecondDownloadUrl() {
        return audioFileUrl;
    }

    public void setDataFileUrl(String dataFileUrl) {
        this.dataFileUrl = dataFileUrl;
    }

    public String getDownloadUrl() {
        return dataFileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWaitReplay(boolean waitReplay) {
        this.waitReplay = waitReplay;
    }

    public void setNotStartConsult(boolean notStartConsult) {
        this.notStartConsult = notStartConsult;
    }

    public void setReplayed(boolean replayed) {
        this.replayed = replayed;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this record. It is null unless
     * setMsgList or unparceling gave it a value.
     */
    public ArrayList<ConsultMessage> getMessages() {
        return messages;
    }

    /**
     * Copies the ConsultRecordMessage references into a new ArrayList typed by the parent class,
     * so the field can hold the subtype list. The message objects are shared, but later adds or
     * removes on msgList do not reach this record, and a null argument leaves the field null.
     */
    public void setMsgList(ArrayList<ConsultRecordMessage> msgList) {
        this.messages = msgList == null ? null : new ArrayList<ConsultMessage>(msgList);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: strings with readString,
     * ints with readInt and booleans from single bytes. Inserting a field in one method but not
     * the other, or at a different position, shifts every later value.
     */
    protected ConsultRecord(Parcel in) {
        monitorId = in.readString();
        uuid = in.readString();
        deviceId = in.readString();
        gravidaId = in.readString();
        gravidaName = in.readString();
        gravidaAge = in.readInt();
        gravidaMobile = in.readString();
        gravidaPredicted = in.readString();
        gravidaPredictedStr = in.readString();
        gestationalWeeks = in.readString();
        bindHospitalId = in.readString();
        bindHospitalName = in.readString();
        consultDoctorId = in.readString();
        consultDoctorName = in.readString();
        consultPrice = in.readString();
        payFee = in.readString();
        payNo = in.readString();
        payState = in.readString();
        consultStatus = in.readString();
        consultTime = in.readString();
        consultContent = in.readString();
        queryContent = in.readString();
        monitorTime = in.readString();
        monitorLength = in.readInt();
        monitorLengthStr = in.readString();
        parseMonitorLength = in.readString();
        monitorType = in.readInt();
        creatorType = in.readInt();
        audioFileUrl = in.readString();
        dataFileUrl = in.readString();
        fileName = in.readString();
        // Each boolean was written as byte 1 or 0. Comparing with 0 turns any nonzero byte into
        // true.
        waitReplay = in.readByte() != 0;
        notStartConsult = in.readByte() != 0;
        replayed = in.readByte() != 0;
        editMode = in.readByte() != 0;
        checked = in.readByte() != 0;
        // The message list comes last and is rebuilt with ConsultMessage.CREATOR. A list written
        // as null reads back as null.
        messages = in.createTypedArrayList(ConsultMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(monitorId);
        dest.writeString(uuid);
        dest.writeString(deviceId);
        dest.writeString(gravidaId);
        dest.writeString(gravidaName);
        dest.writeInt(gravidaAge);
        dest.writeString(gravidaMobile);
        dest.writeString(gravidaPredicted);
        dest.writeString(gravidaPredictedStr);
        dest.writeString(gestationalWeeks);
        dest.writeString(bindHospitalId);
        dest.writeString(bindHospitalName);
        dest.writeString(consultDoctorId);
        dest.writeString(consultDoctorName);
        dest.writeString(consultPrice);
        dest.writeString(payFee);
        dest.writeString(payNo);
        dest.writeString(payState);
        dest.writeString(consultStatus);
        dest.writeString(consultTime);
        dest.writeString(consultContent);
        dest.writeString(queryContent);
        dest.writeString(monitorTime);
        dest.writeInt(monitorLength);
        dest.writeString(monitorLengthStr);
        dest.writeString(parseMonitorLength);
        dest.writeInt(monitorType);
        dest.writeInt(creatorType);
        dest.writeString(audioFileUrl);
        dest.writeString(dataFileUrl);
        dest.writeString(fileName);
        // The five flags are written in this order, which the constructor's byte reads rely on.
        dest.writeByte((byte) (waitReplay ? 1 : 0));
        dest.writeByte((byte) (notStartConsult ? 1 : 0));
        dest.writeByte((byte) (replayed ? 1 : 0));
        dest.writeByte((byte) (editMode ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        // A null list is written as a marker that createTypedArrayList turns back into null.
        // Otherwise the count and then each message follow.
        dest.writeTypedList(messages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a ConsultRecord from a parcel and to allocate arrays of them.
     */
    public static final Creator<ConsultRecord> CREATOR = new Creator<ConsultRecord>() {
        @Override
        public ConsultRecord createFromParcel(Parcel in) {
            return new ConsultRecord(in);
        }

        @Override
        public ConsultRecord[] newArray(int size) {
            return new ConsultRecord[size];
        }
    };
}
