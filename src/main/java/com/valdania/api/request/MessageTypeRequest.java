/*
 * Adds a message type, as a decimal string, after the paging parameters from PagedRequest; an
 * unset type is sent as "0".
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class MessageTypeRequest extends PagedRequest {

	private int msgType;
	public final int getMsgType() {
		return msgType;
	}

	public final void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("msgType", msgType + ""));
		return nvps;
	}
}
