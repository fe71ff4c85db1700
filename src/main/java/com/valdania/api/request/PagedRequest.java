/*
 * Adds cursor-style paging to a token request: a last id, a direction and a count, each sent under
 * a key name that subclasses can change.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class PagedRequest extends TokenRequestBase {

	/**
	 * With nothing set, a request sends lastId=0, direction=2 and count=0.
	 */
	private String lastId = "0";
	private int direction = 2;
	private int count;

	private String lastIdKey = "lastId";
	private String directionKey = "direction";
	private String countKey = "count";

	public PagedRequest() {
		super();
	}

	public final void setLastIdKey(String lastIdKey) {
		this.lastIdKey = lastIdKey;
	}

	public final String getLastId() {
		return lastId;
	}

	public final void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public final int getDirection() {
		return direction;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	@Override
	public List<NameValuePair2> getParams() {
		// The paging pairs come after the parent's pairs and before any pairs a subclass adds
		// after calling super.
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2(lastIdKey, lastId));
		nvps.add(new NameValuePair2(directionKey, direction + ""));
		nvps.add(new NameValuePair2(countKey, count+""));
		return nvps;
	}

}
