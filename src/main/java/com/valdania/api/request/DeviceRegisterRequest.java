/*
 * Collects the identifiers used to register a device and appends each one to the inherited
 * parameters only when it has a value.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class DeviceRegisterRequest extends TokenRequestBase {

	private String userId;
	private String deviceId;
	private String platform;
	private String pushAppKey;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPushAppKey(String pushAppKey) {
		this.pushAppKey = pushAppKey;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// userId, platform and pushAppKey are left out when StringUtils.isBlank reports them
		// blank.
		if(!StringUtils.isBlank(userId)){
			nvps.add(new NameValuePair2("userId", userId));
		}
		// deviceId uses a plain null check instead, so an empty or whitespace-only id is still
		// sent.
		if(deviceId != null){
			nvps.add(new NameValuePair2("deviceId", deviceId));
		}
		if(!StringUtils.isBlank(platform)){
			nvps.add(new NameValuePair2("platform", platform));
		}
		if(!StringUtils.isBlank(pushAppKey)){
			nvps.add(new NameValuePair2("pushAppKey", pushAppKey));
		}
		return nvps;
	}
	
}
