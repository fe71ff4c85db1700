/*
 * Holds one emergency contact's owner id, name, mobile number and relation as strings and carries
 * them across Parcels. The class has setters but no getters, so its values are read back only by
 * rebuilding it from a Parcel. GravidaInfo stores a list of these and writes each one through
 * writeToParcel.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emergency contact of a pregnant woman.
 */
public class EmergencyContact implements Parcelable {
    protected String gravidaId;
    protected String emergencyName;
    protected String emergencyMobile;
    protected String emergencyRelation;

    public EmergencyContact() {
    }

    public void setGravidaId(String gravidaId) {
        this.gravidaId = gravidaId;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public void setEmergencyMobile(String emergencyMobile) {
        this.emergencyMobile = emergencyMobile;
    }

    public void setEmergencyRelation(String emergencyRelation) {
        this.emergencyRelation = emergencyRelation;
    }

    /**
     * The field order must match writeToParcel, because GravidaInfo's typed-list writing and
     * reading call these two methods for every element.
     */
    protected EmergencyContact(Parcel in) {
        gravidaId = in.readString();
        emergencyName = in.readString();
        emergencyMobile = in.readString();
        emergencyRelation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gravidaId);
        dest.writeString(emergencyName);
        dest.writeString(emergencyMobile);
        dest.writeString(emergencyRelation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmergencyContact> CREATOR = new Creator<EmergencyContact>() {
        @Override
        public EmergencyContact createFromParcel(Parcel in) {
            return new EmergencyContact(in);
        }

        @Override
        public EmergencyContact[] newArray(int size) {
            return new EmergencyContact[size];
        }
    };
}
