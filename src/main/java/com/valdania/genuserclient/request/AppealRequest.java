/*
 * Token-bearing request carrying an appeal: the setters store the order, contact details and
 * patient, and getParams appends them after the base parameters.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class AppealRequest extends TokenRequestBase {
	private String orderId;
	private String appealContent;
	private String appealEmail;
	private String appealMobile;
	private String patientId;
	private String patientName;
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAppealContent(String appealContent) {
		this.appealContent = appealContent;
	}

	public void setAppealEmail(String appealEmail) {
		this.appealEmail = appealEmail;
	}

	public void setAppealMobile(String appealMobile) {
		this.appealMobile = appealMobile;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	@Override
	public List<NameValuePair2> getParams() {

		// Parameters from TokenRequestBase come first; the appeal fields are appended to that same
		// list in a fixed order.
		List<NameValuePair2> params = super.getParams();

		// The "" + concatenation turns a null orderId or patientId into the text null. The other
		// four fields are passed as they are, possibly null.
		params.add(new NameValuePair2("orderId", "" + this.orderId));
		params.add(new NameValuePair2("appealContent", this.appealContent));
		params.add(new NameValuePair2("appealEmail", this.appealEmail));
		params.add(new NameValuePair2("appealMobile", this.appealMobile));
		params.add(new NameValuePair2("patientId", "" + this.patientId));
		params.add(new NameValuePair2("patientName", this.patientName));

		return params;
	}

}
