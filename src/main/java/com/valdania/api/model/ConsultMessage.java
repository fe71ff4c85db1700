/*
 * Holds one consultation message: its id, the monitoring record it belongs to, a numeric type, a
 * time string and the text. The ids have setters only, and readers get the type, time and content.
 * It is parcelable, and ConsultRecord reads its message list with this class's CREATOR.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a fetal monitoring consultation.
 */
public class ConsultMessage implements Parcelable {
    protected long msgId;
    protected long monitorId;
    protected int msgType;
    protected String msgTime;
    protected String content;

    public ConsultMessage() {
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMonitorId(long monitorId) {
        this.monitorId = monitorId;
    }

    /**
     * Returns the raw msgType int, with no mapping done here.
     */
    public int getType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The read order mirrors writeToParcel: two longs, an int, then two strings. A subclass calls
     * this first and reads its own fields afterwards.
     */
    protected ConsultMessage(Parcel in) {
        msgId = in.readLong();
        monitorId = in.readLong();
        msgType = in.readInt();
        msgTime = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(monitorId);
        dest.writeInt(msgType);
        dest.writeString(msgTime);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConsultMessage> CREATOR = new Creator<ConsultMessage>() {
        @Override
        public ConsultMessage createFromParcel(Parcel in) {
            return new ConsultMessage(in);
        }

        @Override
        public ConsultMessage[] newArray(int size) {
            return new ConsultMessage[size];
        }
    };
}
