/*
 * Holds one rent of the user's monitor as a flat set of fields that setters fill one at a time,
 * and moves it between Android components as a Parcel. The Parcel constructor and writeToParcel
 * handle the same 34 fields in the same order, so together they define the wire layout, and
 * CREATOR is the hook Android uses to rebuild an instance from it. Money figures come in pairs: a
 * number and a Yuan-suffixed string. Each half is stored on its own, and nothing in this class
 * converts one into the other. getId is the only getter.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current rent of the user's monitor, as the rent info reply carries it.
 */
public class RentInfo implements Parcelable {
    /**
     * rentId and comboId are longs while parentRentId is an int; changing a field's type means
     * changing its setter, its read in the Parcel constructor and its write in writeToParcel
     * together.
     */
    protected long rentId;
    protected int parentRentId;
    protected long comboId;
    protected long createTime;
    protected String equipmentNumber;
    protected String hospitalId;
    protected int gravidaId;
    /**
     * gravidaIdAgain and rentFlagAgain are fields separate from gravidaId and rentFlag; nothing in
     * this class copies or compares them, so each must be set through its own setter.
     */
    protected int gravidaIdAgain;
    protected String gravidaIdStr;
    protected String gravidaName;
    protected String gravidaPredictedStr;
    protected String gestationalWeeks;
    protected String startDate;
    protected String endDate;
    protected String endDateStr;
    protected int rentFlag;
    protected int rentFlagAgain;
    /**
     * beyound, beyoundAmount, beyoundAmountYuan, beyoundDayAmountYuan and beyoundDays are each set
     * independently, and no method here cross-checks them against one another.
     */
    protected boolean beyound;
    protected int beyoundAmount;
    protected String beyoundAmountYuan;
    protected String beyoundDayAmountYuan;
    protected int beyoundDays;
    /**
     * Each amount is kept both as an int and as a separate Yuan string; setting one does not
     * update the other.
     */
    protected int orderTotalAmount;
    protected String orderTotalAmountYuan;
    protected int paidDepositAmount;
    protected String paidDepositAmountYuan;
    protected int paidRentAmount;
    protected String paidRentAmountYuan;
    protected int surplusDepositAmount;
    protected String surplusDepositAmountYuan;
    /**
     * These four flags travel through the Parcel as single bytes rather than as booleans.
     */
    protected boolean firstRent;
    protected boolean reletRent;
    protected boolean running;
    protected boolean waitPay;

    /**
     * A new instance has numbers at 0, flags false and strings null until setters run;
     * writeToParcel still works then, because Parcel.writeString accepts null and readString gives
     * it back as null.
     */
    public RentInfo() {
    }

    /**
     * Returns rentId, under a getter name that differs from the field name.
     */
    public long getId() {
        return rentId;
    }

    public void setRentId(long rentId) {
        this.rentId = rentId;
    }

    public void setParentRentId(int parentRentId) {
        this.parentRentId = parentRentId;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEquipmentNumber(String equipmentNumber) {
        this.equipmentNumber = equipmentNumber;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setGravidaId(int gravidaId) {
        this.gravidaId = gravidaId;
    }

    public void setGravidaIdAgain(int gravidaIdAgain) {
        this.gravidaIdAgain = gravidaIdAgain;
    }

    public void setGravidaIdStr(String gravidaIdStr) {
        this.gravidaIdStr = gravidaIdStr;
    }

    public void setGravidaName(String gravidaName) {
        this.gravidaName = gravidaName;
    }

    public void setGravidaPredictedStr(String gravidaPredictedStr) {
        this.gravidaPredictedStr = gravidaPredictedStr;
    }

    public void setGestationalWeeks(String gestationalWeeks) {
        this.gestationalWeeks = gestationalWeeks;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public void setRentFlag(int rentFlag) {
        this.rentFlag = rentFlag;
    }

    public void setRentFlagAgain(int rentFlagAgain) {
        this.rentFlagAgain = rentFlagAgain;
    }

    public void setBeyound(boolean beyound) {
        this.beyound = beyound;
    }

    public void setBeyoundAmount(int beyoundAmount) {
        this.beyoundAmount = beyoundAmount;
    }

    public void setBeyoundAmountYuan(String beyoundAmountYuan) {
        this.beyoundAmountYuan = beyoundAmountYuan;
    }

    public void setBeyoundDayAmountYuan(String beyoundDayAmountYuan) {
        this.beyoundDayAmountYuan = beyoundDayAmountYuan;
    }

    public void setBeyoundDays(int beyoundDays) {
        this.beyoundDays = beyoundDays;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setOrderTotalAmountYuan(String orderTotalAmountYuan) {
        this.orderTotalAmountYuan = orderTotalAmountYuan;
    }

    public void setPaidDepositAmount(int paidDepositAmount) {
        this.paidDepositAmount = paidDepositAmount;
    }

    public void setPaidDepositAmountYuan(String paidDepositAmountYuan) {
        this.paidDepositAmountYuan = paidDepositAmountYuan;
    }

    public void setPaidRentAmount(int paidRentAmount) {
        this.paidRentAmount = paidRentAmount;
    }

    public void setPaidRentAmountYuan(String paidRentAmountYuan) {
        this.paidRentAmountYuan = paidRentAmountYuan;
    }

    public void setSurplusDepositAmount(int surplusDepositAmount) {
        this.surplusDepositAmount = surplusDepositAmount;
    }

    public void setSurplusDepositAmountYuan(String surplusDepositAmountYuan) {
        this.surplusDepositAmountYuan = surplusDepositAmountYuan;
    }

    public void setFirstRent(boolean firstRent) {
        this.firstRent = firstRent;
    }

    public void setReletRent(boolean reletRent) {
        this.reletRent = reletRent;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setWaitPay(boolean waitPay) {
        this.waitPay = waitPay;
    }

    /**
     * A Parcel carries no field names, only values in sequence, so every read must match
     * writeToParcel's order and type exactly; swapping two readString calls would, for example,
     * put endDate's value into startDate and vice versa.
     */
    protected RentInfo(Parcel in) {
        rentId = in.readLong();
        parentRentId = in.readInt();
        comboId = in.readLong();
        createTime = in.readLong();
        equipmentNumber = in.readString();
        hospitalId = in.readString();
        gravidaId = in.readInt();
        gravidaIdAgain = in.readInt();
        gravidaIdStr = in.readString();
        gravidaName = in.readString();
        gravidaPredictedStr = in.readString();
        gestationalWeeks = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        endDateStr = in.readString();
        rentFlag = in.readInt();
        rentFlagAgain = in.readInt();
        // A boolean comes back from one byte, and any nonzero byte reads as true, matching the 1
        // or 0 that writeToParcel writes.
        beyound = in.readByte() != 0;
        beyoundAmount = in.readInt();
        beyoundAmountYuan = in.readString();
        beyoundDayAmountYuan = in.readString();
        beyoundDays = in.readInt();
        orderTotalAmount = in.readInt();
        orderTotalAmountYuan = in.readString();
        paidDepositAmount = in.readInt();
        paidDepositAmountYuan = in.readString();
        paidRentAmount = in.readInt();
        paidRentAmountYuan = in.readString();
        surplusDepositAmount = in.readInt();
        surplusDepositAmountYuan = in.readString();
        firstRent = in.readByte() != 0;
        reletRent = in.readByte() != 0;
        running = in.readByte() != 0;
        waitPay = in.readByte() != 0;
    }

    /**
     * flags is not consulted because every field is a primitive or a String; a new field must be
     * written here and read at the same position in the Parcel constructor, or every later field
     * shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rentId);
        dest.writeInt(parentRentId);
        dest.writeLong(comboId);
        dest.writeLong(createTime);
        dest.writeString(equipmentNumber);
        dest.writeString(hospitalId);
        dest.writeInt(gravidaId);
        dest.writeInt(gravidaIdAgain);
        dest.writeString(gravidaIdStr);
        dest.writeString(gravidaName);
        dest.writeString(gravidaPredictedStr);
        dest.writeString(gestationalWeeks);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(endDateStr);
        dest.writeInt(rentFlag);
        dest.writeInt(rentFlagAgain);
        dest.writeByte((byte) (beyound ? 1 : 0));
        dest.writeInt(beyoundAmount);
        dest.writeString(beyoundAmountYuan);
        dest.writeString(beyoundDayAmountYuan);
        dest.writeInt(beyoundDays);
        dest.writeInt(orderTotalAmount);
        dest.writeString(orderTotalAmountYuan);
        dest.writeInt(paidDepositAmount);
        dest.writeString(paidDepositAmountYuan);
        dest.writeInt(paidRentAmount);
        dest.writeString(paidRentAmountYuan);
        dest.writeInt(surplusDepositAmount);
        dest.writeString(surplusDepositAmountYuan);
        dest.writeByte((byte) (firstRent ? 1 : 0));
        dest.writeByte((byte) (reletRent ? 1 : 0));
        dest.writeByte((byte) (running ? 1 : 0));
        dest.writeByte((byte) (waitPay ? 1 : 0));
    }

    /**
     * 0 declares that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a RentInfo;
     * newArray only allocates an array of the requested size with null elements.
     */
    public static final Creator<RentInfo> CREATOR = new Creator<RentInfo>() {
        @Override
        public RentInfo createFromParcel(Parcel in) {
            return new RentInfo(in);
        }

        @Override
        public RentInfo[] newArray(int size) {
            return new RentInfo[size];
        }
    };
}
