package com.valdania.genuserclient.model;

/**
 * One sample of the fetal monitor: heart rates, contraction and movement.
 */
public class FhrParams {
    protected int fhr1;
    protected int fhr2;
    protected int toco;
    protected int afm;
    protected int fhrSignal;
    protected int afmFlag;
    protected int fmFlag;
    protected int devicePower;
    protected int isHaveFhr1;
    protected int isHaveFhr2;
    protected int isHaveToco;
    protected int isHaveAfm;

    public FhrParams() {
    }

    public void setFhr1(int fhr1) {
        this.fhr1 = fhr1;
    }

    public void setFhr2(int fhr2) {
        this.fhr2 = fhr2;
    }

    public void setToco(int toco) {
        this.toco = toco;
    }

    public void setAfm(int afm) {
        this.afm = afm;
    }

    public void setFhrSignal(int fhrSignal) {
        this.fhrSignal = fhrSignal;
    }

    public void setAfmFlag(int afmFlag) {
        this.afmFlag = afmFlag;
    }

    public void setFmFlag(int fmFlag) {
        this.fmFlag = fmFlag;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public void setIsHaveFhr1(int isHaveFhr1) {
        this.isHaveFhr1 = isHaveFhr1;
    }

    public void setIsHaveFhr2(int isHaveFhr2) {
        this.isHaveFhr2 = isHaveFhr2;
    }

    public void setIsHaveToco(int isHaveToco) {
        this.isHaveToco = isHaveToco;
    }

    public void setIsHaveAfm(int isHaveAfm) {
        this.isHaveAfm = isHaveAfm;
    }
}
