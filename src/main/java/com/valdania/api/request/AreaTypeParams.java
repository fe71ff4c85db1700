/*
 * Builds request parameters by appending a type entry, and an optional areaCode entry, to the list
 * returned by TokenRequestBase.getParams(), so a type is sent on every call.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

/**
 * 查询区域服务类型
 * 
 */
public class AreaTypeParams extends TokenRequestBase {

	private String areaCode;
	private String type;
	private int defaultType = 1;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		// A blank type falls back to defaultType, so with type unset the list gains type=1, while
		// setType("2") yields type=2.
		if (StringUtils.isBlank(type)) {
			params.add(new NameValuePair2("type", defaultType + ""));
			
		} else {
			params.add(new NameValuePair2("type", type));
		}
		// areaCode is added only when non-blank, after type.
		if (!StringUtils.isBlank(areaCode)) {
			params.add(new NameValuePair2("areaCode", areaCode));
		}
		return params;
	}
}
