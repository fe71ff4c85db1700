/*
 * Wraps one message as a selectable list row, pairing it with two flags: whether the tick box
 * shows and whether the row is ticked. The Parcel constructor reads the message and then the two
 * flags, in the same order writeToParcel writes them.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message as a row of the message list: the message, its tick and whether the tick shows.
 */
public class MessageInfo implements Parcelable {
    protected MessageItem2 message;
    protected boolean checkVisible;
    protected boolean checked;

    public MessageInfo() {
    }

    public MessageItem2 getMessage() {
        return message;
    }

    public void setMessage(MessageItem2 message) {
        this.message = message;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    /**
     * Despite its name, this sets only whether the tick box is visible. The checked flag is left
     * as it was, so hiding the tick boxes keeps earlier choices.
     */
    public void setCheckMode(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected MessageInfo(Parcel in) {
        // writeParcelable records the runtime class, so a MessageReceive or MessageSend comes back
        // as that subclass. A null message comes back as null.
        message = in.readParcelable(MessageItem2.class.getClassLoader());
        checkVisible = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeByte((byte) (checkVisible ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
