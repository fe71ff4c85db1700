/*
 * Builds share-link parameters on top of the list from TokenRequestBase.getParams(). studyPk,
 * hospitalId and orderId are appended on every call, while fromUser, fromUserType and lastDate are
 * added only when non-blank, always after the first three.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

/**
 * 共享链接生成
 * 
 */
public class StudyShareParams extends TokenRequestBase {

	private String studyPk;
	private String hospitalId;
	private String orderId;
	private String fromUser;
	private String fromUserType;
	private String lastDate;

	public void setStudyPk(String studyPk) {
		this.studyPk = studyPk;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setFromUserType(String fromUserType) {
		this.fromUserType = fromUserType;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		// These three have no blank check, so leaving any unset still adds its key with a null
		// value.
		params.add(new NameValuePair2("studyPk", studyPk));
		params.add(new NameValuePair2("hospitalId", hospitalId));
		params.add(new NameValuePair2("orderId", orderId));
		// With only fromUserType set among the optional three, the list ends with fromUserType
		// alone.
		if(!StringUtils.isBlank(fromUser)) {
			params.add(new NameValuePair2("fromUser", fromUser));
		}
		if(!StringUtils.isBlank(fromUserType)) {
			params.add(new NameValuePair2("fromUserType", fromUserType));
		}
		
		if(!StringUtils.isBlank(lastDate)) {
			params.add(new NameValuePair2("lastDate", lastDate));
		}
		return params;
	}

	/**
	 * Declared after getParams but read by it: a non-blank lastDate becomes the final entry.
	 */
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
}
