/*
 * Holds one fetal monitor sample taken from FhrParams at a given millisecond time. The constructor
 * copies the raw readings, then works out the fields used for drawing from them: float copies of
 * the heart rate and pressure, two validity flags and a movement mark. The Parcel constructor and
 * writeToParcel move all eighteen fields in one fixed order, so the two must always change
 * together. The getters return the raw integer values, not the float copies.
 */
package com.LorraLor;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdania.genuserclient.model.FhrParams;

/**
 * One sample of the fetal monitor: the decoded values of FhrParams at a time in ms from the start
 * of the recording, plus the values LorraLorMonitor draws (FHR1 curve, TOCO curve, movement mark).
 */
public class FhrRecord implements Parcelable {

    public int time;//毫秒
    public float fhr1;//胎心率
    public int fhr1Valid;//1 表示 fhr1 有效
    public float toco;//宫缩压力
    public int tocoValid;//1 表示 toco 有效
    public int afmMark;//1 表示有胎动标记
    public int fhrValue;//显示的胎心值，0 表示无
    public int tocoValue;//显示的宫缩值，0 表示无

    /**
     * These raw values serve the getters and parceling; of them only isHaveToco, fmFlag and
     * afmFlag feed the drawn fields.
     */
    private int fhr2;
    private int afm;
    private int fhrSignal;
    private int devicePower;
    private int isHaveFhr1;
    private int isHaveFhr2;
    private int isHaveToco;
    private int isHaveAfm;
    private int fmFlag;
    private int afmFlag;

    public FhrRecord(int time, FhrParams params) {
        this.time = time;
        // With null params every raw field stays 0, so the sample ends with fhr1Valid, tocoValid
        // and afmMark all 0.
        if (params != null) {
            fhrValue = params.getFhr1();
            fhr2 = params.getFhr2();
            tocoValue = params.getToco();
            afm = params.getAfm();
            fhrSignal = params.getFhrSignal();
            devicePower = params.getDevicePower();
            isHaveFhr1 = params.getIsHaveFhr1();
            isHaveFhr2 = params.getIsHaveFhr2();
            isHaveToco = params.getIsHaveToco();
            isHaveAfm = params.getIsHaveAfm();
            fmFlag = params.getFmFlag();
            afmFlag = params.getAfmFlag();
        }
        // Set after the branch so they are 0 as well when params is null; they start equal to
        // fhrValue and tocoValue but can later be changed on their own.
        fhr1 = fhrValue;
        toco = tocoValue;
        // A heart rate of 0 means the probe found none; a pressure of 0 is still a reading when
        // the TOCO probe is present.
        fhr1Valid = fhrValue > 0 ? 1 : 0;
        // Either condition is enough: isHaveToco 1 with toco 0 gives 1, and isHaveToco 0 with toco
        // 12 also gives 1.
        tocoValid = (isHaveToco == 1 || tocoValue > 0) ? 1 : 0;
        // Any non-zero flag sets the mark, including a negative one.
        afmMark = (fmFlag != 0 || afmFlag != 0) ? 1 : 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in
     * only one of the two puts values into the wrong fields.
     */
    private FhrRecord(Parcel in) {
        time = in.readInt();
        fhr1 = in.readFloat();
        fhr1Valid = in.readInt();
        toco = in.readFloat();
        tocoValid = in.readInt();
        afmMark = in.readInt();
        fhrValue = in.readInt();
        tocoValue = in.readInt();
        fhr2 = in.readInt();
        afm = in.readInt();
        fhrSignal = in.readInt();
        devicePower = in.readInt();
        isHaveFhr1 = in.readInt();
        isHaveFhr2 = in.readInt();
        isHaveToco = in.readInt();
        isHaveAfm = in.readInt();
        fmFlag = in.readInt();
        afmFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(time);
        out.writeFloat(fhr1);
        out.writeInt(fhr1Valid);
        out.writeFloat(toco);
        out.writeInt(tocoValid);
        out.writeInt(afmMark);
        out.writeInt(fhrValue);
        out.writeInt(tocoValue);
        out.writeInt(fhr2);
        out.writeInt(afm);
        out.writeInt(fhrSignal);
        out.writeInt(devicePower);
        out.writeInt(isHaveFhr1);
        out.writeInt(isHaveFhr2);
        out.writeInt(isHaveToco);
        out.writeInt(isHaveAfm);
        out.writeInt(fmFlag);
        out.writeInt(afmFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FhrRecord> CREATOR = new Parcelable.Creator<FhrRecord>() {
        public FhrRecord createFromParcel(Parcel in) {
            return new FhrRecord(in);
        }

        public FhrRecord[] newArray(int size) {
            return new FhrRecord[size];
        }
    };

    public int getFhr1() {
        return fhrValue;
    }

    public int getFhr2() {
        return fhr2;
    }

    public int getToco() {
        return tocoValue;
    }

    public int getAfm() {
        return afm;
    }

    public int getFhrSignal() {
        return fhrSignal;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public int getIsHaveFhr1() {
        return isHaveFhr1;
    }

    public int getIsHaveFhr2() {
        return isHaveFhr2;
    }

    public int getIsHaveToco() {
        return isHaveToco;
    }

    public int getIsHaveAfm() {
        return isHaveAfm;
    }

    public int getFmFlag() {
        return fmFlag;
    }

    public int getAfmFlag() {
        return afmFlag;
    }
}
