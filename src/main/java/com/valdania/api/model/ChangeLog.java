/*
 * Records a monitor replacement: its rent, the old and new equipment numbers, a memo, a reason
 * type, and who made it and when. Getters expose the equipment numbers, the memo as the replace
 * reason and the creation time parsed as a number. Every field travels in a Parcel.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A replacement of a rented monitor.
 */
public class ChangeLog implements Parcelable {
    protected String rentId;
    protected String oldEquipmentNumber;
    protected String newEquipmentNumber;
    protected String changeMemo;
    /**
     * This is an int code; nothing here maps it to a label, and no getter reads it.
     */
    protected int changeReasonType;
    protected String creator;
    protected String creatorName;
    protected String createTime;

    public ChangeLog() {
    }

    public void setRentId(String rentId) {
        this.rentId = rentId;
    }

    public String getOldEquipmentNo() {
        return oldEquipmentNumber;
    }

    public void setOldEquipmentNumber(String oldEquipmentNumber) {
        this.oldEquipmentNumber = oldEquipmentNumber;
    }

    public String getNewEquipmentNo() {
        return newEquipmentNumber;
    }

    public void setNewEquipmentNumber(String newEquipmentNumber) {
        this.newEquipmentNumber = newEquipmentNumber;
    }

    public String getReplaceReason() {
        return changeMemo;
    }

    public void setChangeMemo(String changeMemo) {
        this.changeMemo = changeMemo;
    }

    public void setChangeReasonType(int changeReasonType) {
        this.changeReasonType = changeReasonType;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Parses createTime as a decimal long, so "42" gives 42. Null, an empty string, "4.2" or a
     * value beyond the long range all throw NumberFormatException and give 0, so a result of 0
     * cannot be told apart from an unparseable time.
     */
    public long getReplaceTime() {
        try {
            return Long.parseLong(createTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads seven strings and one int in exactly the order writeToParcel writes them; the int sits
     * fifth, between changeMemo and creator.
     */
    protected ChangeLog(Parcel in) {
        rentId = in.readString();
        oldEquipmentNumber = in.readString();
        newEquipmentNumber = in.readString();
        changeMemo = in.readString();
        changeReasonType = in.readInt();
        creator = in.readString();
        creatorName = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rentId);
        dest.writeString(oldEquipmentNumber);
        dest.writeString(newEquipmentNumber);
        dest.writeString(changeMemo);
        dest.writeInt(changeReasonType);
        dest.writeString(creator);
        dest.writeString(creatorName);
        // createTime travels as the raw string, so an unparseable value survives the round trip
        // and still reads as 0.
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChangeLog> CREATOR = new Creator<ChangeLog>() {
        @Override
        public ChangeLog createFromParcel(Parcel in) {
            return new ChangeLog(in);
        }

        @Override
        public ChangeLog[] newArray(int size) {
            return new ChangeLog[size];
        }
    };
}
