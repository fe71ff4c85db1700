/*
 * Holds a device record: its number, type and company, an int status, and who created and last
 * modified it and when. Every field has a setter only, so data set here leaves the object only
 * through writeToParcel, and the Parcel constructor reads it back in the same order. Times are
 * kept as strings and never parsed.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fetal monitor device.
 */
public class Equipment implements Parcelable {
    protected String equipmentNumber;
    protected String equipmentType;
    protected String equipmentCompany;
    /**
     * equipmentStatus and modifierType are plain ints, 0 when unset; this class defines no values
     * for them.
     */
    protected int equipmentStatus;
    /**
     * An instance String field, separate from the static CREATOR below; Java names are
     * case-sensitive.
     */
    protected String creator;
    protected String creatorName;
    protected String createTime;
    protected String modifier;
    protected int modifierType;
    protected String modifyTime;

    public Equipment() {
    }

    public void setEquipmentNumber(String equipmentNumber) {
        this.equipmentNumber = equipmentNumber;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setEquipmentCompany(String equipmentCompany) {
        this.equipmentCompany = equipmentCompany;
    }

    public void setEquipmentStatus(int equipmentStatus) {
        this.equipmentStatus = equipmentStatus;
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

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setModifierType(int modifierType) {
        this.modifierType = modifierType;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Two ints sit among the strings, in the fourth and ninth positions; reading one with
     * readString or moving it would shift every later value.
     */
    protected Equipment(Parcel in) {
        equipmentNumber = in.readString();
        equipmentType = in.readString();
        equipmentCompany = in.readString();
        equipmentStatus = in.readInt();
        creator = in.readString();
        creatorName = in.readString();
        createTime = in.readString();
        modifier = in.readString();
        modifierType = in.readInt();
        modifyTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(equipmentNumber);
        dest.writeString(equipmentType);
        dest.writeString(equipmentCompany);
        dest.writeInt(equipmentStatus);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeString(createTime);
        dest.writeString(modifier);
        dest.writeInt(modifierType);
        dest.writeString(modifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel code uses this to rebuild an Equipment; newArray only sizes an empty array.
     */
    public static final Creator<Equipment> CREATOR = new Creator<Equipment>() {
        @Override
        public Equipment createFromParcel(Parcel in) {
            return new Equipment(in);
        }

        @Override
        public Equipment[] newArray(int size) {
            return new Equipment[size];
        }
    };
}
