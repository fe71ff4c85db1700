/*
 * Holds what received and sent messages share: an id, a name, a time, a subject, the content, an
 * int type, an int state and a data string. The setters are named for the received case
 * (setReceiveBoxId, setSenderUserName, setReceiveTime) but fill the general fields read by
 * getMsgId, getName and getTime. getOrderId returns the string set by setDataStr. The parcel
 * constructor and writeToParcel move five strings, two ints and one string, in that order.
 */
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
    /**
     * msgType and msgState are plain ints, 0 until set; getState returns msgState.
     */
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

    public String getName() {
        return name;
    }

    public void setSenderUserName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setReceiveTime(String time) {
        this.time = time;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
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

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    /**
     * Returns dataStr unchanged; null when no data string was set.
     */
    public String getOrderId() {
        return dataStr;
    }

    /**
     * Reads the same sequence writeToParcel writes: five strings, msgType, msgState, then dataStr.
     * Strings and ints are read differently, so an order mistake would misread the data rather
     * than merely swap two values.
     */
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
