/*
 * Token-bearing request for a version check: getParams appends version, type and versionType, in
 * that order and possibly null, after the base parameters. Only version has a getter.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class VersionCheckRequest extends TokenRequestBase {
	private String type;
	private String versionType;
	private String version;
	
	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}
	
	public final void setType(String type) {
		this.type = type;
	}

	public final void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("version", version));
		params.add(new NameValuePair2("type", type));
		params.add(new NameValuePair2("versionType", versionType));

		return params;
	}

}
