/*
 * Extends DepartmentInfo only to add setDeptDesc, which fills the inherited introduction; it adds
 * no fields, so its Parcel layout equals the parent's.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A department as the department detail reply carries it.
 */
public class DeptInfo extends DepartmentInfo {

    public DeptInfo() {
    }

    public void setDeptDesc(String introduction) {
        this.introduction = introduction;
    }

    protected DeptInfo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Its own CREATOR makes a Parcel rebuild a DeptInfo rather than a plain DepartmentInfo.
     */
    public static final Creator<DeptInfo> CREATOR = new Creator<DeptInfo>() {
        @Override
        public DeptInfo createFromParcel(Parcel in) {
            return new DeptInfo(in);
        }

        @Override
        public DeptInfo[] newArray(int size) {
            return new DeptInfo[size];
        }
    };
}
