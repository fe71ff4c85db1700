/*
 * Appends the order id to the inherited parameters; the pair is present even if the id was never
 * set.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OrderRequest extends TokenRequestBase {

	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		nvps.add(new NameValuePair2("orderId", orderId));
		return nvps;
	}
}
