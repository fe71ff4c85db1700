/*
 * Appends a province code to the token parameters, sent whether or not setProvinceCode was called.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class ProvinceRequest extends TokenRequestBase {
	private String provinceCode;
	
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("provinceCode", provinceCode));
		
		return params;
	}
}
