/*
 * Adds no fields to MessageBase, and both parcel methods pass straight to the base. Its own
 * CREATOR rebuilds instances as MessageItem2, the parent of the received and sent message types.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * A message of the message box as its list holds it.
 */
public class MessageItem2 extends MessageBase {

    public MessageItem2() {
    }

    protected MessageItem2(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<MessageItem2> CREATOR = new Creator<MessageItem2>() {
        @Override
        public MessageItem2 createFromParcel(Parcel in) {
            return new MessageItem2(in);
        }

        @Override
        public MessageItem2[] newArray(int size) {
            return new MessageItem2[size];
        }
    };
}
