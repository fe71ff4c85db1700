/*
 * Holds one dated schedule entry, a weekday number and three Scheme2 slots, and carries them
 * across Android Parcels. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel holds values by position, not by name.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of a doctor's schedule.
 */
public class DaySchedule implements Parcelable {
    protected String date;
    /**
     * Stored as given and read back through getWeekDay; no range is checked here.
     */
    protected int dayOfWeek;
    protected Scheme2 morning;
    protected Scheme2 afternoon;
    protected Scheme2 night;

    public DaySchedule() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeekDay() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Scheme2 getMorning() {
        return morning;
    }

    public void setMorningScheme(Scheme2 morning) {
        this.morning = morning;
    }

    public Scheme2 getAfternoon() {
        return afternoon;
    }

    public void setAfternoonScheme(Scheme2 afternoon) {
        this.afternoon = afternoon;
    }

    public Scheme2 getNight() {
        return night;
    }

    /**
     * Fills the night slot, the same one getNight returns.
     */
    public void setEveningScheme(Scheme2 night) {
        this.night = night;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a slot written as null by
     * writeParcelable comes back null.
     */
    protected DaySchedule(Parcel in) {
        date = in.readString();
        dayOfWeek = in.readInt();
        morning = in.readParcelable(Scheme2.class.getClassLoader());
        afternoon = in.readParcelable(Scheme2.class.getClassLoader());
        night = in.readParcelable(Scheme2.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(dayOfWeek);
        dest.writeParcelable(morning, flags);
        dest.writeParcelable(afternoon, flags);
        dest.writeParcelable(night, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel code looks up this static field to rebuild a DaySchedule; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<DaySchedule> CREATOR = new Creator<DaySchedule>() {
        @Override
        public DaySchedule createFromParcel(Parcel in) {
            return new DaySchedule(in);
        }

        @Override
        public DaySchedule[] newArray(int size) {
            return new DaySchedule[size];
        }
    };
}
