/*
 * Token-bearing request describing a check on a file: getParams appends fileId, checkType and
 * checkTime after the base parameters, each sent as set, null included. checkType and checkTime
 * can be read back, while fileId has only a setter.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class FileCheckRequest extends TokenRequestBase {

	private String fileId;
	private String checkType;
	private String checkTime;

	public final void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public final String getCheckType() {
		return checkType;
	}

	public final void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public final String getCheckTime() {
		return checkTime;
	}

	public final void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("fileId", fileId));
		params.add(new NameValuePair2("checkType", checkType));
		params.add(new NameValuePair2("checkTime", checkTime));

		return params;
	}

}
