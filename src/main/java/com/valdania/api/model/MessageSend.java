/*
 * Extends the list message with the receiver's id and type. Its parcel holds the MessageBase
 * fields and then these two, in the order both parcel methods agree on.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A sent message.
 */
public class MessageSend extends MessageItem2 {
    protected String receiveUserId;
    protected int receiveUserType;

    public MessageSend() {
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setReceiveUserType(int receiveUserType) {
        this.receiveUserType = receiveUserType;
    }

    /**
     * Reads the base fields first, then the receiver id and type, mirroring writeToParcel.
     * Changing one order without the other shifts every later value.
     */
    protected MessageSend(Parcel in) {
        super(in);
        receiveUserId = in.readString();
        receiveUserType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(receiveUserId);
        dest.writeInt(receiveUserType);
    }

    public static final Creator<MessageSend> CREATOR = new Creator<MessageSend>() {
        @Override
        public MessageSend createFromParcel(Parcel in) {
            return new MessageSend(in);
        }

        @Override
        public MessageSend[] newArray(int size) {
            return new MessageSend[size];
        }
    };
}
