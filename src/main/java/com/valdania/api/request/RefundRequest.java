/*
 * Sends an order id and a refund memo after the token pair.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class RefundRequest extends TokenRequestBase {
	private String orderId;
	private String refundMemo;
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setRefundMemo(String refundMemo) {
		this.refundMemo = refundMemo;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("orderId", orderId));
		params.add(new NameValuePair2("refundMemo", refundMemo));
		
		return params;
	}
}
