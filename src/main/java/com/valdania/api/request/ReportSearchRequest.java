/*
 * Sends a search id, a report type and a hospital id after the token pair.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class ReportSearchRequest extends TokenRequestBase {
	private String searchId;
	private String reportType;
	private String hospitalId;
	
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("searchId", searchId));
		params.add(new NameValuePair2("reportType", reportType));
		params.add(new NameValuePair2("hosId", hospitalId));
		
		return params; 
	}
}
