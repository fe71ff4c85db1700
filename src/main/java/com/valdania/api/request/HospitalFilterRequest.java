/*
 * Builds the filter parameters for a hospital list from a province, a city, a flag and a name,
 * appended after the inherited parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class HospitalFilterRequest extends TokenRequestBase {

	private String provinceCode;
	private String cityCode;
	private String hospitalName;
	private String flag;

	
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// Province, flag and name are optional and are dropped when blank, while cityCode is
		// always sent, even if null; getCityCode lets callers read back the current city filter.
		if (!StringUtils.isBlank(provinceCode)) {
			nvps.add(new NameValuePair2("provinceCode", provinceCode));
		}
		nvps.add(new NameValuePair2("cityCode", cityCode));
		if (!StringUtils.isBlank(flag)) {
			nvps.add(new NameValuePair2("flag",flag));
		}
		if (!StringUtils.isBlank(hospitalName)) {
			nvps.add(new NameValuePair2("hospitalName",hospitalName));	
		}
		return nvps;
	}
}
