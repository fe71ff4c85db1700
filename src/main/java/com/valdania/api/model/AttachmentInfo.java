/*
 * Extends the uploaded-file description with upload state on the phone: remote URL, local path,
 * state code, task id and upload id, plus the View that shows it.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.view.View;

/**
 * An attachment picked on the phone, with its upload state.
 */
public class AttachmentInfo extends Attachment {
    protected String fileUrl;
    protected String localPath;
    protected int state;
    protected String taskId;
    protected int uploadId;
    /**
     * The view is not written to the parcel, so an unparcelled copy has a null view.
     */
    protected View view;

    public AttachmentInfo() {
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    protected AttachmentInfo(Parcel in) {
        // The parent's eight strings come first in the parcel, followed by these five fields in
        // the order writeToParcel appends them.
        super(in);
        fileUrl = in.readString();
        localPath = in.readString();
        state = in.readInt();
        taskId = in.readString();
        uploadId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling super first keeps the layout that the constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(fileUrl);
        dest.writeString(localPath);
        dest.writeInt(state);
        dest.writeString(taskId);
        dest.writeInt(uploadId);
    }

    /**
     * Hides the parent's CREATOR so a parcelled AttachmentInfo comes back as this class with its
     * extra fields. describeContents is inherited and returns 0.
     */
    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
        @Override
        public AttachmentInfo createFromParcel(Parcel in) {
            return new AttachmentInfo(in);
        }

        @Override
        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }
    };
}
