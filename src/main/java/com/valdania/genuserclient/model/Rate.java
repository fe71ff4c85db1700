/*
 * Holds one evaluation as strings and ints and carries it between Android components as a
 * Parcelable. Several getters have names unlike their fields, and some widen an int to float:
 * getRateCount, getServiceScore and getProfessionalScore return count, manner and handle as
 * floats, and getScore returns status. The Parcel constructor and writeToParcel handle all 15
 * fields in the same order.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An evaluation of a doctor or a consultation.
 */
public class Rate implements Parcelable {
    protected String id;
    protected String orderId;
    protected String userId;
    protected String docName;
    protected String patientName;
    protected String content;
    protected String createTime;
    protected String regType;
    protected String recommend;
    /**
     * Set with setCount and read back as a float through getRateCount.
     */
    protected int count;
    protected int goodCount;
    protected int recomCount;
    protected int manner;
    protected int handle;
    protected int status;

    public Rate() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * recommend is text, not a boolean, and is returned unchanged.
     */
    public String getRecommendFlag() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    /**
     * Returns recomCount as an int, as setRecomCount stored it.
     */
    public int getCompareScore() {
        return recomCount;
    }

    public void setRecomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    public void setManner(int manner) {
        this.manner = manner;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    /**
     * Returns status, the int that setStatus stores.
     */
    public int getScore() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Widens the int to float, so count 7 gives 7.0f. No averaging or scaling happens here, and
     * ints beyond 2^24 can lose precision in the float.
     */
    public float getRateCount() {
        return count;
    }

    /**
     * Widens manner to float, so 4 becomes 4.0f; the value is whatever setManner or the parcel
     * gave.
     */
    public float getServiceScore() {
        return manner;
    }

    /**
     * Widens handle to float in the same way as getServiceScore.
     */
    public float getProfessionalScore() {
        return handle;
    }

    /**
     * Reads nine strings and then six ints, in the order writeToParcel writes them; a mismatch in
     * order or type shifts every later field.
     */
    protected Rate(Parcel in) {
        id = in.readString();
        orderId = in.readString();
        userId = in.readString();
        docName = in.readString();
        patientName = in.readString();
        content = in.readString();
        createTime = in.readString();
        regType = in.readString();
        recommend = in.readString();
        count = in.readInt();
        goodCount = in.readInt();
        recomCount = in.readInt();
        manner = in.readInt();
        handle = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(docName);
        dest.writeString(patientName);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(regType);
        dest.writeString(recommend);
        dest.writeInt(count);
        dest.writeInt(goodCount);
        dest.writeInt(recomCount);
        dest.writeInt(manner);
        dest.writeInt(handle);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Rate from a Parcel through the constructor above; newArray returns a null-filled
     * array.
     */
    public static final Creator<Rate> CREATOR = new Creator<Rate>() {
        @Override
        public Rate createFromParcel(Parcel in) {
            return new Rate(in);
        }

        @Override
        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };
}
