/*
 * Extends a rent package with the combo's id, hospital, creator data and three money figures, each
 * kept as an int plus two doubles. Setters named after the server's fields fill both this class's
 * fields and inherited ones: setComboName fills name, setStartDate fills beginTime and setEndDate
 * fills endTime. Parceling runs the base class first in both directions, then appends this class's
 * fields in one fixed order.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A rent package (combo) for the fetal monitor.
 */
public class ComboRent extends RentPackage {
    protected long comboId;
    protected String hospitalId;
    protected int createId;
    protected String createName;
    protected long createTime;
    protected int deleteId;
    protected int deposit;
    protected double depositStr;
    protected double depositStrX;
    protected int overSum;
    protected double overSumStr;
    protected double overSumStrX;
    protected int rentAmount;
    protected double rentAmountStr;
    protected double rentAmountStrX;
    protected int rentSum;

    public ComboRent() {
    }

    /**
     * Exposed as getId, not getComboId, so callers identify a combo by this long value.
     */
    public long getId() {
        return comboId;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;
    }

    /**
     * Writes the inherited name field, not a field of this class.
     */
    public void setComboName(String name) {
        this.name = name;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setStartDate(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndDate(String endTime) {
        this.endTime = endTime;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteId(int deleteId) {
        this.deleteId = deleteId;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setDepositStr(double depositStr) {
        this.depositStr = depositStr;
    }

    public void setDepositStrX(double depositStrX) {
        this.depositStrX = depositStrX;
    }

    public void setOverSum(int overSum) {
        this.overSum = overSum;
    }

    public void setOverSumStr(double overSumStr) {
        this.overSumStr = overSumStr;
    }

    public void setOverSumStrX(double overSumStrX) {
        this.overSumStrX = overSumStrX;
    }

    public void setRentAmount(int rentAmount) {
        this.rentAmount = rentAmount;
    }

    public void setRentAmountStr(double rentAmountStr) {
        this.rentAmountStr = rentAmountStr;
    }

    /**
     * Returns the double rentAmountStr as stored. Neither rentAmount nor rentAmountStrX is
     * consulted, so with rentAmount 0 and rentAmountStr 99.5 this returns 99.5.
     */
    public double getPrice() {
        return rentAmountStr;
    }

    public void setRentAmountStrX(double rentAmountStrX) {
        this.rentAmountStrX = rentAmountStrX;
    }

    public void setRentSum(int rentSum) {
        this.rentSum = rentSum;
    }

    /**
     * Reports rentSum as the day count, with no conversion.
     */
    public int getDays() {
        return rentSum;
    }

    /**
     * super(in) must come first, because writeToParcel wrote the base fields before this class's
     * fields, and reading them first keeps the parcel cursor aligned. The rest follows
     * writeToParcel field by field, and each int, long or double must use the matching typed read
     * or every later value shifts.
     */
    protected ComboRent(Parcel in) {
        super(in);
        comboId = in.readLong();
        hospitalId = in.readString();
        createId = in.readInt();
        createName = in.readString();
        createTime = in.readLong();
        deleteId = in.readInt();
        deposit = in.readInt();
        depositStr = in.readDouble();
        depositStrX = in.readDouble();
        overSum = in.readInt();
        overSumStr = in.readDouble();
        overSumStrX = in.readDouble();
        rentAmount = in.readInt();
        rentAmountStr = in.readDouble();
        rentAmountStrX = in.readDouble();
        rentSum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go out first so that the parcel constructor's super(in) finds them at
        // the start.
        super.writeToParcel(dest, flags);
        dest.writeLong(comboId);
        dest.writeString(hospitalId);
        dest.writeInt(createId);
        dest.writeString(createName);
        dest.writeLong(createTime);
        dest.writeInt(deleteId);
        dest.writeInt(deposit);
        dest.writeDouble(depositStr);
        dest.writeDouble(depositStrX);
        dest.writeInt(overSum);
        dest.writeDouble(overSumStr);
        dest.writeDouble(overSumStrX);
        dest.writeInt(rentAmount);
        dest.writeDouble(rentAmountStr);
        dest.writeDouble(rentAmountStrX);
        dest.writeInt(rentSum);
    }

    /**
     * Android uses this to rebuild a ComboRent, including the base fields through super(in), and
     * to allocate arrays of them.
     */
    public static final Creator<ComboRent> CREATOR = new Creator<ComboRent>() {
        @Override
        public ComboRent createFromParcel(Parcel in) {
            return new ComboRent(in);
        }

        @Override
        public ComboRent[] newArray(int size) {
            return new ComboRent[size];
        }
    };
}
