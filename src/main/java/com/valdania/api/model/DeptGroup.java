/*
 * Holds one list row that may carry a Department, a DoctorInfo, or both; isDepartment and isDoctor
 * only test which reference is non-null. Both references travel through the Parcel, with null kept
 * as null.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a department's doctor list: a department heading or a doctor.
 */
public class DeptGroup implements Parcelable {
    protected Department department;
    protected DoctorInfo doctor;

    public DeptGroup() {
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    /**
     * Both checks can be true at once if both setters were called; nothing here makes them
     * exclusive.
     */
    public boolean isDepartment() {
        return department != null;
    }

    public boolean isDoctor() {
        return doctor != null;
    }

    /**
     * Each nested object is rebuilt by its own CREATOR through readParcelable, and a null written
     * by writeParcelable reads back as null, so the two flags survive the round trip.
     */
    protected DeptGroup(Parcel in) {
        department = in.readParcelable(Department.class.getClassLoader());
        doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(department, flags);
        dest.writeParcelable(doctor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeptGroup> CREATOR = new Creator<DeptGroup>() {
        @Override
        public DeptGroup createFromParcel(Parcel in) {
            return new DeptGroup(in);
        }

        @Override
        public DeptGroup[] newArray(int size) {
            return new DeptGroup[size];
        }
    };
}
