package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message of the user's message box: what a received and a sent message share.
 */
public class MessageBase implements Parcelable {
    protected String msgId;
    protected String name;
    protected String time;
    protected String msgSubject;
    protected String msgContent;
    protected int msgType;
    protected int msgState;
    protected String dataStr;

    public MessageBase() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setReceiveBoxId(String msgId) {
        this.msgId = msgId;
    }

    public void setSendBoxId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return name;
    }

    public String getNickName() {
        return name;
    }

    public void setSenderUserName(String name) {
        this.name = name;
    }

    public void setReceiveUserName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setReceiveTime(String time) {
        this.time = time;
    }

    public void setSendTime(String time) {
        this.time = time;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getTitle() {
        return msgSubject;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getContent() {
        return msgContent;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getState() {
        return msgState;
    }

    public void setState(int msgState) {
        this.msgState = msgState;
    }

    public int getReadState() {
        return msgState;
    }

    public int getReadStatus() {
        return msgState;
    }

    public void setReadStatus(int msgState) {
        this.msgState = msgState;
    }

    public int getReadFlag() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getOrderId() {
        return dataStr;
    }

    protected MessageBase(Parcel in) {
        msgId = in.readString();
        name = in.readString();
        time = in.readString();
        msgSubject = in.readString();
        msgContent = in.readString();
        msgType = in.readInt();
        msgState = in.readInt();
        dataStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(msgSubject);
        dest.writeString(msgContent);
        dest.writeInt(msgType);
        dest.writeInt(msgState);
        dest.writeString(dataStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBase> CREATOR = new Creator<MessageBase>() {
        @Override
        public MessageBase createFromParcel(Parcel in) {
            return new MessageBase(in);
        }

        @Override
        public MessageBase[] newArray(int size) {
            return new MessageBase[size];
        }
    };
}
