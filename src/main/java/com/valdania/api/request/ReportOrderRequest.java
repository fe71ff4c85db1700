/*
 * Pairs an order id with a report id in a single token request.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class ReportOrderRequest extends TokenRequestBase {
	private String orderId;
	private String reportId;
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> result = super.getParams();
		
		result.add(new NameValuePair2("orderId", orderId));
		result.add(new NameValuePair2("reportId", reportId));
		
		return result;
	}

}
