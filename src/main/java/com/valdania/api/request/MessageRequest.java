/*
 * Carries a message id and type to the server; readStatus and position are held for the caller but
 * are not placed in the parameter list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class MessageRequest extends TokenRequestBase {

	private String msgId;
	private int msgType;
    private int readStatus;
	private int position;

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public final String getMsgId() {
		return msgId;
	}

	public final void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public final int getMsgType() {
		return msgType;
	}

	public final void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// msgId is added even when null, and msgType is converted by string concatenation, so the
		// default of 0 goes out as "0".
		nvps.add(new NameValuePair2("msgId", msgId));
		nvps.add(new NameValuePair2("msgType", msgType+""));
		return nvps;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
