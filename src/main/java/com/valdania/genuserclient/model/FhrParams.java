/*
 * Plain holder of one fetal monitor sample as ints, with a getter and a setter for each field and
 * no checks or conversions in between.
 */
package com.valdania.genuserclient.model;

/**
 * One sample of the fetal monitor: heart rates, contraction and movement.
 */
public class FhrParams {
    /**
     * Values are kept exactly as the setters receive them. Nothing here checks a range, so a
     * reading that was never set stays 0, the Java default for an int field.
     */
    protected int fhr1;
    protected int fhr2;
    protected int toco;
    protected int afm;
    protected int fhrSignal;
    protected int afmFlag;
    protected int fmFlag;
    protected int devicePower;
    /**
     * The presence indicators are ints rather than booleans, so any value is stored as given; the
     * class does not restrict them to 0 or 1.
     */
    protected int isHaveFhr1;
    protected int isHaveFhr2;
    protected int isHaveToco;
    protected int isHaveAfm;

    /**
     * Every field starts at 0 until its setter is called; no other constructor exists to fill them
     * at once.
     */
    public FhrParams() {
    }

    public int getFhr1() {
        return fhr1;
    }

    public void setFhr1(int fhr1) {
        this.fhr1 = fhr1;
    }

    public int getFhr2() {
        return fhr2;
    }

    public void setFhr2(int fhr2) {
        this.fhr2 = fhr2;
    }

    public int getToco() {
        return toco;
    }

    public void setToco(int toco) {
        this.toco = toco;
    }

    public int getAfm() {
        return afm;
    }

    public void setAfm(int afm) {
        this.afm = afm;
    }

    public int getFhrSignal() {
        return fhrSignal;
    }

    public void setFhrSignal(int fhrSignal) {
        this.fhrSignal = fhrSignal;
    }

    public int getAfmFlag() {
        return afmFlag;
    }

    public void setAfmFlag(int afmFlag) {
        this.afmFlag = afmFlag;
    }

    public int getFmFlag() {
        return fmFlag;
    }

    public void setFmFlag(int fmFlag) {
        this.fmFlag = fmFlag;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public int getIsHaveFhr1() {
        return isHaveFhr1;
    }

    public void setIsHaveFhr1(int isHaveFhr1) {
        this.isHaveFhr1 = isHaveFhr1;
    }

    public int getIsHaveFhr2() {
        return isHaveFhr2;
    }

    public void setIsHaveFhr2(int isHaveFhr2) {
        this.isHaveFhr2 = isHaveFhr2;
    }

    public int getIsHaveToco() {
        return isHaveToco;
    }

    public void setIsHaveToco(int isHaveToco) {
        this.isHaveToco = isHaveToco;
    }

    public int getIsHaveAfm() {
        return isHaveAfm;
    }

    public void setIsHaveAfm(int isHaveAfm) {
        this.isHaveAfm = isHaveAfm;
    }
}
