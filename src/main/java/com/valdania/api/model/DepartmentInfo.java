/*
 * Holds a department's id, name and introduction text and carries them across Parcels; getId and
 * getName read the deptId and deptName fields. DeptInfo extends it and adds the setter that fills
 * the introduction.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department with its introduction.
 */
public class DepartmentInfo implements Parcelable {
    protected String deptId;
    protected String deptName;
    protected String introduction;

    public DepartmentInfo() {
    }

    public String getId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * introduction has no setter in this class; it is filled by DeptInfo.setDeptDesc or by the
     * Parcel constructor, and is null otherwise.
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * The string order here mirrors writeToParcel; subclasses call this constructor first, so any
     * fields a subclass adds must be read after these three.
     */
    protected DepartmentInfo(Parcel in) {
        deptId = in.readString();
        deptName = in.readString();
        introduction = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(introduction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DepartmentInfo> CREATOR = new Creator<DepartmentInfo>() {
        @Override
        public DepartmentInfo createFromParcel(Parcel in) {
            return new DepartmentInfo(in);
        }

        @Override
        public DepartmentInfo[] newArray(int size) {
            return new DepartmentInfo[size];
        }
    };
}
