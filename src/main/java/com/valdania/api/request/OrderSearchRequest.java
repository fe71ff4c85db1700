/*
 * Turns order search filters into parameters appended to whatever PagedRequest.getParams returns.
 * regType and pageSize are always sent, and every other filter only when it is non-blank.
 * orderState can be set either as text or as an int through setOrderStatus.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class OrderSearchRequest extends PagedRequest {
	/**
	 * Concatenated with "" when it is added, so a null regType is sent as the text "null" rather
	 * than skipped.
	 */
	private String regType;
	/**
	 * Defaults to 0 and is sent as "0" when setPageSize is never called.
	 */
	private int pageSize;
	private String orderId;
	private String orderState;
	private String startTime;
	private String endTime;
	/**
	 * Separate from orderState; each field is sent under its own name.
	 */
	private String orderStates;
	private String patientName;
	private String startDate;
	private String endDate;
	private String cardId;
	private String mobile;
	private String userId;
	private String payStatus;
	
	public final void setRegType(String regType) {
		this.regType = regType;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("regType", regType + ""));
		params.add(new NameValuePair2("pageSize", pageSize + ""));
		if(!StringUtils.isBlank(orderId)) {
			params.add(new NameValuePair2("orderId", orderId));
		}
		if(!StringUtils.isBlank(orderState)) {
			params.add(new NameValuePair2("orderState", orderState + ""));
		}
		if(!StringUtils.isBlank(startTime)) {
			params.add(new NameValuePair2("startTime", startTime));
		}
		if(!StringUtils.isBlank(endTime)) {
			params.add(new NameValuePair2("endTime", endTime));
		}
		if(!StringUtils.isBlank(orderStates)) {
			params.add(new NameValuePair2("orderStates", orderStates));
		}
		if(!StringUtils.isBlank(patientName)) {
			params.add(new NameValuePair2("patientName", patientName));
		}
		if(!StringUtils.isBlank(startDate)) {
			params.add(new NameValuePair2("startDate", startDate));
		}
		if(!StringUtils.isBlank(endDate)) {
			params.add(new NameValuePair2("endDate", endDate));
		}
		if(!StringUtils.isBlank(cardId)) {
			params.add(new NameValuePair2("cardId", cardId));
		}
		if(!StringUtils.isBlank(mobile)) {
			params.add(new NameValuePair2("mobile", mobile));
		}
		
		if(!StringUtils.isBlank(userId)) {
			params.add(new NameValuePair2("userId", userId));
		}
		if(!StringUtils.isBlank(payStatus)) {
			params.add(new NameValuePair2("payStatus", payStatus));
		}
		return params;
	}

	/**
	 * Writes the same field as setOrderState after converting the int, so 2 becomes "2"; whichever
	 * setter runs last decides the value.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderState = String.valueOf(orderStatus);
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
}
