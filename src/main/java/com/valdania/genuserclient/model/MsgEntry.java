/*
 * A MessageInfo subtype with nothing added: its parcel form is exactly the superclass's, and its
 * own CREATOR makes unparcelling yield a MsgEntry instead of a MessageInfo.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import com.valdania.api.model.MessageInfo;

/**
 * A message of the message box as a row of its list.
 */
public class MsgEntry extends MessageInfo {

    public MsgEntry() {
    }

    protected MsgEntry(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<MsgEntry> CREATOR = new Creator<MsgEntry>() {
        @Override
        public MsgEntry createFromParcel(Parcel in) {
            return new MsgEntry(in);
        }

        @Override
        public MsgEntry[] newArray(int size) {
            return new MsgEntry[size];
        }
    };
}
