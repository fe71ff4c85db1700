/*
 * Holds eight integer switches for a hospital. Each switch is filled through a numbered setter and
 * read back through a getter named for a feature: setFunc1 feeds getRegState, setFunc2 feeds
 * getCheckState, and so on down to setFunc8, which feeds getFetalMonitorFlag. Every switch is 0
 * until it is set or read from a parcel. The parcel constructor and writeToParcel move the eight
 * ints in the same order, func1 first, and CREATOR rebuilds instances through that constructor.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which functions a hospital offers (eight flags).
 */
public class HosFunInfo implements Parcelable {
    /**
     * Read by getRegState; 0 when never set.
     */
    protected int func1;
    protected int func2;
    protected int func3;
    protected int func4;
    protected int func5;
    protected int func6;
    protected int func7;
    protected int func8;

    public HosFunInfo() {
    }

    public void setFunc1(int func1) {
        this.func1 = func1;
    }

    public int getRegState() {
        return func1;
    }

    public void setFunc2(int func2) {
        this.func2 = func2;
    }

    public int getCheckState() {
        return func2;
    }

    public void setFunc3(int func3) {
        this.func3 = func3;
    }

    public int getCloudState() {
        return func3;
    }

    public void setFunc4(int func4) {
        this.func4 = func4;
    }

    public int getConsultFlag() {
        return func4;
    }

    public void setFunc5(int func5) {
        this.func5 = func5;
    }

    public int getRemoteConsultFlag() {
        return func5;
    }

    public void setFunc6(int func6) {
        this.func6 = func6;
    }

    public int getVideoClinicFlag() {
        return func6;
    }

    public void setFunc7(int func7) {
        this.func7 = func7;
    }

    public int getQueuingFlag() {
        return func7;
    }

    public void setFunc8(int func8) {
        this.func8 = func8;
    }

    public int getFetalMonitorFlag() {
        return func8;
    }

    /**
     * Returns 1 whatever the stored switches hold. No field backs it, so nothing of it is written
     * to or read from a parcel.
     */
    public int getHospitalIntroFlag() {
        return 1;
    }

    /**
     * Reads the ints in the order writeToParcel wrote them. Swapping two reads here would hand one
     * switch's value to another feature's getter without any error.
     */
    protected HosFunInfo(Parcel in) {
        func1 = in.readInt();
        func2 = in.readInt();
        func3 = in.readInt();
        func4 = in.readInt();
        func5 = in.readInt();
        func6 = in.readInt();
        func7 = in.readInt();
        func8 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(func1);
        dest.writeInt(func2);
        dest.writeInt(func3);
        dest.writeInt(func4);
        dest.writeInt(func5);
        dest.writeInt(func6);
        dest.writeInt(func7);
        dest.writeInt(func8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HosFunInfo> CREATOR = new Creator<HosFunInfo>() {
        @Override
        public HosFunInfo createFromParcel(Parcel in) {
            return new HosFunInfo(in);
        }

        @Override
        public HosFunInfo[] newArray(int size) {
            return new HosFunInfo[size];
        }
    };
}
