/*
 * Appends a report type to the token parameters, always, even when it is unset.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class ReportTypeRequest extends TokenRequestBase {
	private String reportType;
	
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("reportType", reportType));
		
		return params;
	}
	
}
