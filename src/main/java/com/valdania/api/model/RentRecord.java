/*
 * Represents one monitor rent as string, float and boolean fields, filled through setters and read
 * through getters that often rename the field they return. getDeposit and getRentAmount compute
 * display values from the stored floats, while the other getters return fields unchanged. The
 * whole record, including the checked marker, crosses Android components as a Parcel whose
 * constructor and writeToParcel handle the 30 fields in the same order, with CREATOR rebuilding it
 * on the receiving side.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rent of a fetal monitor.
 */
public class RentRecord implements Parcelable {
    /**
     * Identifiers and dates are stored as strings, so no parsing, numeric ordering or date
     * comparison happens in this class.
     */
    protected String rentId;
    protected String parentRentId;
    protected String comboId;
    protected String comboName;
    protected String equipmentNumber;
    protected String gravidaId;
    protected String hospitalId;
    protected String startDate;
    protected String endDate;
    /**
     * rentStatus is an int code returned unchanged by getState; this class defines no meaning for
     * its values.
     */
    protected int rentStatus;
    protected boolean allowRelet;
    /**
     * Money fields are floats, some with Yuan in the name and some without; getDeposit and
     * getRentAmount transform values, and every other getter passes them through as stored.
     */
    protected float beyoundAmount;
    protected float beyoundDayAmountYuan;
    protected int beyoundDays;
    protected float orderTotalAmountYuan;
    protected float paidDepositAmount;
    protected String paidDepositAmountYuan;
    protected float paidRentAmountYuan;
    protected float surplusDepositAmount;
    protected String surplusDepositAmountYuan;
    protected String payId;
    protected String creator;
    protected String creatorName;
    protected String createTime;
    protected String modifier;
    protected String modifierName;
    protected String modifyTime;
    protected String finishReason;
    protected String finishTime;
    /**
     * checked is read through isRentMarked and is parcelled like the other fields, so a marked
     * record stays marked after it crosses components.
     */
    protected boolean checked;

    public RentRecord() {
    }

    public String getRentId() {
        return rentId;
    }

    public void setRentId(String rentId) {
        this.rentId = rentId;
    }

    public void setParentRentId(String parentRentId) {
        this.parentRentId = parentRentId;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    /**
     * Returns comboName; there is no separate package-type field.
     */
    public String getPackageType() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public String getEquipmentNumber() {
        return equipmentNumber;
    }

    public void setEquipmentNumber(String equipmentNumber) {
        this.equipmentNumber = equipmentNumber;
    }

    public void setGravidaId(String gravidaId) {
        this.gravidaId = gravidaId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getState() {
        return rentStatus;
    }

    public void setRentStatus(int rentStatus) {
        this.rentStatus = rentStatus;
    }

    /**
     * Returns allowRelet under a different name.
     */
    public boolean isRentable() {
        return allowRelet;
    }

    public void setAllowRelet(boolean allowRelet) {
        this.allowRelet = allowRelet;
    }

    public void setBeyoundAmount(float beyoundAmount) {
        this.beyoundAmount = beyoundAmount;
    }

    public void setBeyoundDayAmountYuan(float beyoundDayAmountYuan) {
        this.beyoundDayAmountYuan = beyoundDayAmountYuan;
    }

    /**
     * Returns the per-day field beyoundDayAmountYuan, not beyoundAmount.
     */
    public float getSuperRentMoney() {
        return beyoundDayAmountYuan;
    }

    public void setBeyoundDays(int beyoundDays) {
        this.beyoundDays = beyoundDays;
    }

    public int getSuperRentDays() {
        return beyoundDays;
    }

    public void setOrderTotalAmountYuan(float orderTotalAmountYuan) {
        this.orderTotalAmountYuan = orderTotalAmountYuan;
    }

    /**
     * Returns orderTotalAmountYuan unchanged.
     */
    public float getLeaseMoney() {
        return orderTotalAmountYuan;
    }

    public void setPaidDepositAmount(float paidDepositAmount) {
        this.paidDepositAmount = paidDepositAmount;
    }

    public void setPaidDepositAmountYuan(String paidDepositAmountYuan) {
        this.paidDepositAmountYuan = paidDepositAmountYuan;
    }

    public void setPaidRentAmountYuan(float paidRentAmountYuan) {
        this.paidRentAmountYuan = paidRentAmountYuan;
    }

    /**
     * Returns paidRentAmountYuan as a float; getRentAmount reads the same field but truncates it.
     */
    public float getPackageMoney() {
        return paidRentAmountYuan;
    }

    public void setSurplusDepositAmount(float surplusDepositAmount) {
        this.surplusDepositAmount = surplusDepositAmount;
    }

    public void setSurplusDepositAmountYuan(String surplusDepositAmountYuan) {
        this.surplusDepositAmountYuan = surplusDepositAmountYuan;
    }

    public void setPayId(String payId) {
        this.payId = payId;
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

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean isRentMarked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The paid deposit in yuan (paidDepositAmount is in fen). */
    public double getDeposit() {
        // paidDepositAmount is a float, so this is floating-point division: 12345f / 100 gives
        // 123.45f, not 123, and that float is then widened to double on return.
        return paidDepositAmount / 100;
    }

    public int getRentAmount() {
        // The narrowing cast truncates toward zero, so 199.9f becomes 199 and -0.5f becomes 0; by
        // Java's rules NaN becomes 0, and values outside the int range clamp to Integer.MAX_VALUE
        // or MIN_VALUE.
        return (int) paidRentAmountYuan;
    }

    /**
     * Reads the 30 fields in exactly writeToParcel's order and with the same types; a readInt
     * where a float was written would reinterpret its bits instead of failing.
     */
    protected RentRecord(Parcel in) {
        rentId = in.readString();
        parentRentId = in.readString();
        comboId = in.readString();
        comboName = in.readString();
        equipmentNumber = in.readString();
        gravidaId = in.readString();
        hospitalId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        rentStatus = in.readInt();
        // allowRelet is rebuilt from a byte: any nonzero value is true.
        allowRelet = in.readByte() != 0;
        beyoundAmount = in.readFloat();
        beyoundDayAmountYuan = in.readFloat();
        beyoundDays = in.readInt();
        orderTotalAmountYuan = in.readFloat();
        paidDepositAmount = in.readFloat();
        paidDepositAmountYuan = in.readString();
        paidRentAmountYuan = in.readFloat();
        surplusDepositAmount = in.readFloat();
        surplusDepositAmountYuan = in.readString();
        payId = in.readString();
        creator = in.readString();
        creatorName = in.readString();
        createTime = in.readString();
        modifier = in.readString();
        modifierName = in.readString();
        modifyTime = in.readString();
        finishReason = in.readString();
        finishTime = in.readString();
        checked = in.readByte() != 0;
    }

    /**
     * Floats go out with writeFloat and strings with writeString at fixed positions; adding or
     * reordering a field requires the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rentId);
        dest.writeString(parentRentId);
        dest.writeString(comboId);
        dest.writeString(comboName);
        dest.writeString(equipmentNumber);
        dest.writeString(gravidaId);
        dest.writeString(hospitalId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(rentStatus);
        dest.writeByte((byte) (allowRelet ? 1 : 0));
        dest.writeFloat(beyoundAmount);
        dest.writeFloat(beyoundDayAmountYuan);
        dest.writeInt(beyoundDays);
        dest.writeFloat(orderTotalAmountYuan);
        dest.writeFloat(paidDepositAmount);
        dest.writeString(paidDepositAmountYuan);
        dest.writeFloat(paidRentAmountYuan);
        dest.writeFloat(surplusDepositAmount);
        dest.writeString(surplusDepositAmountYuan);
        dest.writeString(payId);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeString(createTime);
        dest.writeString(modifier);
        dest.writeString(modifierName);
        dest.writeString(modifyTime);
        dest.writeString(finishReason);
        dest.writeString(finishTime);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android resolves this public static CREATOR field by name to unparcel a RentRecord; newArray
     * only allocates an array of null slots.
     */
    public static final Creator<RentRecord> CREATOR = new Creator<RentRecord>() {
        @Override
        public RentRecord createFromParcel(Parcel in) {
            return new RentRecord(in);
        }

        @Override
        public RentRecord[] newArray(int size) {
            return new RentRecord[size];
        }
    };
}
