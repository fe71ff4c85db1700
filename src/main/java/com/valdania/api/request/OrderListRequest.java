/*
 * Requests a page of orders, adding the registration type and optional state and date filters
 * after PagedRequest's paging pairs.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class OrderListRequest extends PagedRequest {

	public OrderListRequest() {
		super();
		// This sets the key name for the paging cursor, which PagedRequest reads when it builds
		// the list in getParams.
		setLastIdKey("lastId");
	}

	private String regType;
	private String orderState;
	private String orderDate;
	public final void setRegType(String regType) {
		this.regType = regType;
	}

	public final void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// regType is always sent, even when null.
		nvps.add(new NameValuePair2("regType", regType));
		if(!StringUtils.isBlank(orderState)){
			nvps.add(new NameValuePair2("orderState", orderState));
		}
		if(!StringUtils.isBlank(orderDate)){
			nvps.add(new NameValuePair2("orderDate", orderDate));
		}
		return nvps;
	}

}
