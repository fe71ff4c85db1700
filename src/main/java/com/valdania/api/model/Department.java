/*
 * Holds a department's id, its name and a third id, deptHisId, and carries them across Parcels as
 * three strings in a fixed order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of a hospital.
 */
public class Department implements Parcelable {
    protected String deptId;
    protected String deptName;
    protected String deptHisId;

    public Department() {
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Writes the same deptName field as setDeptName, so either setter fills the name that
     * getDeptName returns.
     */
    public void setName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * deptHisId has no getter here; it leaves the object only through writeToParcel.
     */
    public void setDeptHisId(String deptHisId) {
        this.deptHisId = deptHisId;
    }

    /**
     * Must read in the order writeToParcel writes: deptId, deptName, deptHisId.
     */
    protected Department(Parcel in) {
        deptId = in.readString();
        deptName = in.readString();
        deptHisId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(deptHisId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
