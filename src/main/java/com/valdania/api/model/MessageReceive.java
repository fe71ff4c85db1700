/*
 * Extends the list message with the sender's id and type, a reply flag and a patient name. Its
 * parcel form is the MessageBase fields followed by these four, written and read in one shared
 * order.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A received message.
 */
public class MessageReceive extends MessageItem2 {
    protected String senderUserId;
    protected int senderUserType;
    protected int replyFlag;
    protected String patientName;

    public MessageReceive() {
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSenderUserType(int senderUserType) {
        this.senderUserType = senderUserType;
    }

    public void setReplyFlag(int replyFlag) {
        this.replyFlag = replyFlag;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    protected MessageReceive(Parcel in) {
        // The base fields come first in the parcel, so super must read them before the four fields
        // below, exactly as writeToParcel writes them.
        super(in);
        senderUserId = in.readString();
        senderUserType = in.readInt();
        replyFlag = in.readInt();
        patientName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(senderUserId);
        dest.writeInt(senderUserType);
        dest.writeInt(replyFlag);
        dest.writeString(patientName);
    }

    /**
     * A CREATOR of its own makes unparceling build a MessageReceive. The inherited one would build
     * a MessageItem2 and never read the sender fields.
     */
    public static final Creator<MessageReceive> CREATOR = new Creator<MessageReceive>() {
        @Override
        public MessageReceive createFromParcel(Parcel in) {
            return new MessageReceive(in);
        }

        @Override
        public MessageReceive[] newArray(int size) {
            return new MessageReceive[size];
        }
    };
}
