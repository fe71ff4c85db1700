/*
 * Extends a consultation message with string ids and three flags, for messages as they arrive
 * inside consultation records. Its setMsgId and setMonitorId take strings, so they overload rather
 * than override the parent's long setters. They store into recordMsgId and recordMonitorId and
 * leave the parent's msgId and monitorId untouched. Parceling writes the parent's fields first,
 * then this class's own.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * One message of a consultation as the consultation records carry it.
 */
public class ConsultRecordMessage extends ConsultMessage {
    protected String recordMsgId;
    protected String recordMonitorId;
    protected boolean replayedMsg;
    protected boolean requestMsg;
    protected boolean machineMsg;

    public ConsultRecordMessage() {
    }

    public void setReplayedMsg(boolean replayedMsg) {
        this.replayedMsg = replayedMsg;
    }

    public void setRequestMsg(boolean requestMsg) {
        this.requestMsg = requestMsg;
    }

    public void setMachineMsg(boolean machineMsg) {
        this.machineMsg = machineMsg;
    }

    /**
     * A String argument picks this overload, while a long argument still goes to the parent and
     * sets msgId.
     */
    public void setMsgId(String msgId) {
        this.recordMsgId = msgId;
    }

    public void setMonitorId(String monitorId) {
        this.recordMonitorId = monitorId;
    }

    protected ConsultRecordMessage(Parcel in) {
        super(in);
        recordMsgId = in.readString();
        recordMonitorId = in.readString();
        // Flags travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        replayedMsg = in.readByte() != 0;
        requestMsg = in.readByte() != 0;
        machineMsg = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(recordMsgId);
        dest.writeString(recordMonitorId);
        dest.writeByte((byte) (replayedMsg ? 1 : 0));
        dest.writeByte((byte) (requestMsg ? 1 : 0));
        dest.writeByte((byte) (machineMsg ? 1 : 0));
    }

    public static final Creator<ConsultRecordMessage> CREATOR = new Creator<ConsultRecordMessage>() {
        @Override
        public ConsultRecordMessage createFromParcel(Parcel in) {
            return new ConsultRecordMessage(in);
        }

        @Override
        public ConsultRecordMessage[] newArray(int size) {
            return new ConsultRecordMessage[size];
        }
    };
}
