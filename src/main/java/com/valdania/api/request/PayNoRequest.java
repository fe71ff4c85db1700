/*
 * Appends a payment number to the inherited parameters, leaving the key out altogether when
 * StringUtils.isBlank reports the number blank.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class PayNoRequest extends TokenRequestBase {

	private String payNo;

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		if(!StringUtils.isBlank(payNo)){
			nvps.add(new NameValuePair2("payNo", payNo));
		}
		return nvps;
	}
	
}
