/*
 * Holds one fetal monitoring record with its ids, times, state, and the names and MD5 sums of its
 * audio and JSON files. It moves between components as a Parcelable, writing its fifteen fields in
 * a fixed order that the Parcel constructor reads back. toConsultRecord maps a record to a
 * ConsultRecord for the consultation list and turns the gestation day count into a weeks-and-days
 * text.
 */
package com.valdania.genuserclient.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.valdania.api.model.ConsultRecord;

/**
 * A fetal monitoring record kept on the phone (table of RecordDao) until it is uploaded.
 */
public class LocalMonitorEntity implements Parcelable {
    /**
     * Copied into the ConsultRecord as it is; the class itself never generates one.
     */
    protected String uuid;
    protected String monitorId;
    protected String userId;
    protected String gravidaId;
    protected String deviceId;
    protected String consultContent;
    protected String createTime;
    protected String recordTime;
    /**
     * Kept as a plain int; nothing here checks or changes it.
     */
    protected int state;
    protected int sampleTime;
    /**
     * A total number of days, split into weeks and days only in toConsultRecord.
     */
    protected int gestationDays;
    protected String audioFileName;
    /**
     * Stored beside the audio file name; nothing here computes or compares it.
     */
    protected String audioFileMd5;
    protected String jsonFileName;
    protected String jsonFileMd5;

    public LocalMonitorEntity() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGravidaId() {
        return gravidaId;
    }

    public void setGravidaId(String gravidaId) {
        this.gravidaId = gravidaId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSampleTime() {
        return sampleTime;
    }

    public void setSampleTime(int sampleTime) {
        this.sampleTime = sampleTime;
    }

    public int getGestationDays() {
        return gestationDays;
    }

    public void setGestationDays(int gestationDays) {
        this.gestationDays = gestationDays;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getAudioFileMd5() {
        return audioFileMd5;
    }

    public void setAudioFileMd5(String audioFileMd5) {
        this.audioFileMd5 = audioFileMd5;
    }

    public String getJsonFileName() {
        return jsonFileName;
    }

    public void setJsonFileName(String jsonFileName) {
        this.jsonFileName = jsonFileName;
    }

    public String getJsonFileMd5() {
        return jsonFileMd5;
    }

    public void setJsonFileMd5(String jsonFileMd5) {
        this.jsonFileMd5 = jsonFileMd5;
    }

    /**
     * The record as the consultation record list shows it.
     */
    public ConsultRecord toConsultRecord(LocalMonitorEntity entity) {
        // Reads from the argument entity, not from this object, so a call must pass the record to
        // convert, and a null entity throws a NullPointerException at its first field read.
        // userId, createTime, state and the file names and sums are not copied.
        ConsultRecord record = new ConsultRecord();
        record.setUuid(entity.uuid);
        record.setMonitorId(entity.monitorId);
        record.setGravidaId(entity.gravidaId);
        record.setDeviceId(entity.deviceId);
        record.setConsultContent(entity.consultContent);
        // recordTime becomes the monitor time and sampleTime the monitor length, both as given.
        record.setMonitorTime(entity.recordTime);
        record.setMonitorLength(entity.sampleTime);
        // Integer division and remainder split the day count: 255 days gives 255 / 7 = 36 and 255
        // % 7 = 3, so "36周3天", and 0 gives "0周0天". A negative count keeps its sign in the
        // remainder, e.g. -3 gives "0周-3天".
        record.setGestationalWeeks(entity.gestationDays / 7 + "周" + entity.gestationDays % 7 + "天");
        return record;
    }

    /**
     * The fifteen reads must follow writeToParcel's order and types; the three ints sit between
     * strings, so any change on one side only shifts every later value.
     */
    protected LocalMonitorEntity(Parcel in) {
        uuid = in.readString();
        monitorId = in.readString();
        userId = in.readString();
        gravidaId = in.readString();
        deviceId = in.readString();
        consultContent = in.readString();
        createTime = in.readString();
        recordTime = in.readString();
        state = in.readInt();
        sampleTime = in.readInt();
        gestationDays = in.readInt();
        audioFileName = in.readString();
        audioFileMd5 = in.readString();
        jsonFileName = in.readString();
        jsonFileMd5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(monitorId);
        dest.writeString(userId);
        dest.writeString(gravidaId);
        dest.writeString(deviceId);
        dest.writeString(consultContent);
        dest.writeString(createTime);
        dest.writeString(recordTime);
        dest.writeInt(state);
        dest.writeInt(sampleTime);
        dest.writeInt(gestationDays);
        dest.writeString(audioFileName);
        dest.writeString(audioFileMd5);
        dest.writeString(jsonFileName);
        dest.writeString(jsonFileMd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMonitorEntity> CREATOR = new Creator<LocalMonitorEntity>() {
        @Override
        public LocalMonitorEntity createFromParcel(Parcel in) {
            return new LocalMonitorEntity(in);
        }

        @Override
        public LocalMonitorEntity[] newArray(int size) {
            return new LocalMonitorEntity[size];
        }
    };
}
