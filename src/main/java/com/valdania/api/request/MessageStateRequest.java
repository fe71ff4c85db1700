/*
 * Extends MessageRequest by appending a state value after the msgId and msgType pairs the parent
 * adds.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class MessageStateRequest extends MessageRequest {

	private int state;
	/**
	 * Read status is stored in this class's own field, so the overriding getter and setter never
	 * touch the field in MessageRequest.
	 */
	private int readStatus;

	public MessageStateRequest() {
		super();
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

    @Override
    public int getReadStatus() {
        return readStatus;
    }

    @Override
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    @Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("state", state+""));
		return nvps;
	}

}
