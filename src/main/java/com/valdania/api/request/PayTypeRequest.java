/*
 * Sends a payment number and a payment type after the inherited parameters. Both keys are always
 * present, and the int type is turned into a string, so an unset type goes out as "0".
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class PayTypeRequest extends TokenRequestBase {

	private String payNo;
	private int payType;

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("payNo", payNo));
		nvps.add(new NameValuePair2("payType", payType + ""));
		return nvps;
	}
}
