/*
 * Describes a study transfer: the study key and hospital id are always sent, while the order id
 * and the originating user and user type are optional.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class StudyTransferRequest extends TokenRequestBase {
	private String studyPk;
	private String hospitalId;
	private String orderId;

	private String fromUser;
	private String fromUserType;

	public void setStudyPk(String studyPk) {
		this.studyPk = studyPk;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public final void setFromUserType(String fromUserType) {
		this.fromUserType = fromUserType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("studyPk", studyPk));
		params.add(new NameValuePair2("hospitalId", hospitalId));
		if(!StringUtils.isBlank(orderId)) {
			params.add(new NameValuePair2("orderId", orderId));
		}
		if (!StringUtils.isBlank(fromUser)) {
			params.add(new NameValuePair2("fromUser", fromUser));
		}
		if (!StringUtils.isBlank(fromUserType)) {
			params.add(new NameValuePair2("fromUserType", fromUserType));
		}
		
		return params;
	}
	
}
