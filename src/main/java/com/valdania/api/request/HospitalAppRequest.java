/*
 * Sends a hospital id under a key the caller can rename, plus an optional app type, after the
 * inherited parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class HospitalAppRequest extends TokenRequestBase {

	/**
	 * These are the default parameter names; setHospitalIdKey must be called before getParams for
	 * a different name to take effect.
	 */
	private String hospitalIdKey = "hospitalId";
	private String appTypeKey = "appType";

	private String hospitalId;
	private String appType;

	public HospitalAppRequest() {
		super();
	}

	public final void setHospitalIdKey(String hospitalIdKey) {
		this.hospitalIdKey = hospitalIdKey;
	}

	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// The hospital id pair is always added, even with a null value.
		nvps.add(new NameValuePair2(hospitalIdKey, hospitalId));
		if(!StringUtils.isBlank(appType)){
			nvps.add(new NameValuePair2(appTypeKey, appType));
		}
		return nvps;
	}

}
