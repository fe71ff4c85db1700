/*
 * Describes one uploaded file by id, name, path, type, check time and check type, and parcels all
 * eight string fields. Subclasses add their own parcel data after these fields.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file uploaded to the server (report picture, PDF), as the upload and consultation replies describe it.
 */
public class Attachment implements Parcelable {
    protected String fileId;
    protected String fileName;
    protected String filePath;
    protected String filePathId;
    protected String fileType;
    protected String checkTime;
    protected String checkType;
    protected String fullFileName;

    public Attachment() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * filePathId has a setter but no getter; it is kept only to travel in the parcel.
     */
    public void setFilePathId(String filePathId) {
        this.filePathId = filePathId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    /**
     * The cache key is the full file name, which only setFullFileName sets, so it is null until
     * that call.
     */
    public String getCacheKey() {
        return fullFileName;
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. AttachmentInfo calls
     * this first and reads its own fields afterwards, so a field added here shifts the subclass
     * too unless both sides change together.
     */
    protected Attachment(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        filePathId = in.readString();
        fileType = in.readString();
        checkTime = in.readString();
        checkType = in.readString();
        fullFileName = in.readString();
    }

    /**
     * Parcel strings may be null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(filePathId);
        dest.writeString(fileType);
        dest.writeString(checkTime);
        dest.writeString(checkType);
        dest.writeString(fullFileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a plain Attachment; a subclass needs its own CREATOR to come back as itself.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
