/*
 * Holds a doctor's identity, department, hospital, profile texts, counters and flags, and carries
 * all of them across Parcels. Several getters read fields under other names: getPhotoUrl returns
 * docPhoto, getCountClinic returns normalCount and getOrderCount returns preCount. Some fields,
 * such as deptId, doctorSex and checkState, have only setters and leave the object only through
 * writeToParcel. The Parcel constructor and writeToParcel must list every field in one shared
 * order.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor as the doctor lists and the doctor detail carry it.
 */
public class DoctorInfo implements Parcelable {
    /**
     * String fields may be null; writeString and readString carry null through unchanged.
     */
    protected String userId;
    protected String doctorName;
    protected String deptId;
    protected String deptName;
    protected String hospitalId;
    protected String hospitalName;
    /**
     * A plain int with no getter; this class defines no values for it.
     */
    protected int doctorSex;
    protected String docPhoto;
    protected String doctorTitle;
    protected String doctorSkill;
    protected String doctorResume;
    protected String doctorEducation;
    protected String doctorWorkTime;
    protected String docHisId;
    /**
     * The int fields from normalCount to checkState default to 0 when unset and are copied as
     * given; no setter validates them.
     */
    protected int normalCount;
    protected int videoCount;
    /**
     * regCount and preCount are separate counters: getRegCount returns the first, getOrderCount
     * the second.
     */
    protected int regCount;
    protected int preCount;
    protected int followedCount;
    /**
     * Returned by getFollowState as a raw int; this class gives no meaning to its values.
     */
    protected int followed;
    /**
     * hasVideo, hasVideoNum, hasMsg and hasYYGHNum are ints, not booleans, returned unchanged by
     * getVideoFlag, getVideoExtraFlag, getRegFlag and getScheduleFlag respectively.
     */
    protected int hasVideo;
    protected int hasVideoNum;
    protected int hasMsg;
    protected int hasYYGHNum;
    /**
     * The rating fields are stored as ints but read out through float getters further down.
     */
    protected int rateCount;
    protected int rateManner;
    protected int rateHandle;
    protected int checkState;
    /**
     * The three booleans are written last, each as one byte.
     */
    protected boolean history;
    protected boolean heartbeatEnabled;
    protected boolean visibleFlag;

    public DoctorInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDoctorSex(int doctorSex) {
        this.doctorSex = doctorSex;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getPhotoUrl() {
        return docPhoto;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getTitle() {
        return doctorTitle;
    }

    public void setDoctorSkill(String doctorSkill) {
        this.doctorSkill = doctorSkill;
    }

    public String getSkill() {
        return doctorSkill;
    }

    public void setDoctorResume(String doctorResume) {
        this.doctorResume = doctorResume;
    }

    public String getDoctorResume() {
        return doctorResume;
    }

    public void setDoctorEducation(String doctorEducation) {
        this.doctorEducation = doctorEducation;
    }

    public void setDoctorWorkTime(String doctorWorkTime) {
        this.doctorWorkTime = doctorWorkTime;
    }

    public void setDocHisId(String docHisId) {
        this.docHisId = docHisId;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getCountClinic() {
        return normalCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setRegCount(int regCount) {
        this.regCount = regCount;
    }

    public int getRegCount() {
        return regCount;
    }

    public void setPreCount(int preCount) {
        this.preCount = preCount;
    }

    public int getOrderCount() {
        return preCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getFollowState() {
        return followed;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getVideoFlag() {
        return hasVideo;
    }

    public void setHasVideoNum(int hasVideoNum) {
        this.hasVideoNum = hasVideoNum;
    }

    public int getVideoExtraFlag() {
        return hasVideoNum;
    }

    public void setHasMsg(int hasMsg) {
        this.hasMsg = hasMsg;
    }

    public int getRegFlag() {
        return hasMsg;
    }

    public void setHasYYGHNum(int hasYYGHNum) {
        this.hasYYGHNum = hasYYGHNum;
    }

    public int getScheduleFlag() {
        return hasYYGHNum;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setRateManner(int rateManner) {
        this.rateManner = rateManner;
    }

    public void setRateHandle(int rateHandle) {
        this.rateHandle = rateHandle;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setHeartbeatEnabled(boolean heartbeatEnabled) {
        this.heartbeatEnabled = heartbeatEnabled;
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    /**
     * Returns the int rateCount widened to float, so 12 becomes 12.0f; values above 16777216 may
     * lose precision, e.g. 16777217 reads as 16777216.0f.
     */
    public float getEvaluateCount() {
        return rateCount;
    }

    /**
     * getScoreFirst and getScoreSecond likewise widen rateManner and rateHandle, so a score stored
     * as 4 reads back as 4.0f and no fraction is ever kept.
     */
    public float getScoreFirst() {
        return rateManner;
    }

    public float getScoreSecond() {
        return rateHandle;
    }

    /**
     * Reads in the exact order writeToParcel writes; a new field must go at the same position in
     * both methods, or every later value is read from the wrong slot.
     */
    protected DoctorInfo(Parcel in) {
        userId = in.readString();
        doctorName = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        doctorSex = in.readInt();
        docPhoto = in.readString();
        doctorTitle = in.readString();
        doctorSkill = in.readString();
        doctorResume = in.readString();
        doctorEducation = in.readString();
        doctorWorkTime = in.readString();
        docHisId = in.readString();
        normalCount = in.readInt();
        videoCount = in.readInt();
        regCount = in.readInt();
        preCount = in.readInt();
        followedCount = in.readInt();
        followed = in.readInt();
        hasVideo = in.readInt();
        hasVideoNum = in.readInt();
        hasMsg = in.readInt();
        hasYYGHNum = in.readInt();
        rateCount = in.readInt();
        rateManner = in.readInt();
        rateHandle = in.readInt();
        checkState = in.readInt();
        // Any non-zero byte reads back as true, matching the 1 or 0 that writeToParcel stores.
        history = in.readByte() != 0;
        heartbeatEnabled = in.readByte() != 0;
        visibleFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(doctorName);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeInt(doctorSex);
        dest.writeString(docPhoto);
        dest.writeString(doctorTitle);
        dest.writeString(doctorSkill);
        dest.writeString(doctorResume);
        dest.writeString(doctorEducation);
        dest.writeString(doctorWorkTime);
        dest.writeString(docHisId);
        dest.writeInt(normalCount);
        dest.writeInt(videoCount);
        dest.writeInt(regCount);
        dest.writeInt(preCount);
        dest.writeInt(followedCount);
        dest.writeInt(followed);
        dest.writeInt(hasVideo);
        dest.writeInt(hasVideoNum);
        dest.writeInt(hasMsg);
        dest.writeInt(hasYYGHNum);
        dest.writeInt(rateCount);
        dest.writeInt(rateManner);
        dest.writeInt(rateHandle);
        dest.writeInt(checkState);
        // Each boolean is stored as one byte, 1 for true and 0 for false, which the constructor
        // turns back with a != 0 test.
        dest.writeByte((byte) (history ? 1 : 0));
        dest.writeByte((byte) (heartbeatEnabled ? 1 : 0));
        dest.writeByte((byte) (visibleFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets readParcelable rebuild a DoctorInfo, as DeptGroup does for its doctor row.
     */
    public static final Creator<DoctorInfo> CREATOR = new Creator<DoctorInfo>() {
        @Override
        public DoctorInfo createFromParcel(Parcel in) {
            return new DoctorInfo(in);
        }

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }
    };
}
