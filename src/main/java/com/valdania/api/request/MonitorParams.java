/*
 * Appends monitorId to the list from TokenRequestBase.getParams() when it is non-blank; otherwise
 * only the inherited parameters are returned.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class MonitorParams extends TokenRequestBase {

	private String monitorId;

	/**
	 * 监控id
	 * 
	 * @param monitorId
	 */
	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();
		if (!StringUtils.isBlank(monitorId)) {
			params.add(new NameValuePair2("monitorId", monitorId));
		}
		return params;
	}
}
