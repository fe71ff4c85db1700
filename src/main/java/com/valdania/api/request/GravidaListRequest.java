/*
 * Builds the parameters for a paged list keyed by gravidaId, using lastId, direction and pageSize
 * as a cursor; getters return lastId and direction for the caller to read back.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class GravidaListRequest extends TokenRequestBase {
	private String gravidaId;
	
	private String startDateStr;
	private String endDateStr;
	private String lastId;
	/**
	 * The int fields default to 0, so an unset pageSize or direction is sent as "0".
	 */
	private int pageSize;
	private int direction;
	
	public void setGravidaId(String gravidaId) {
		this.gravidaId = gravidaId;
	}
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public String getLastId() {
		return lastId;
	}
	public int getDirection() {
		return direction;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("gravidaId", gravidaId));
		if(!StringUtils.isBlank(startDateStr)) {
			params.add(new NameValuePair2("startDateStr", startDateStr));
		}
		if(!StringUtils.isBlank(endDateStr)) {
			params.add(new NameValuePair2("endDateStr", endDateStr));
		}
		params.add(new NameValuePair2("lastId", lastId));
		params.add(new NameValuePair2("direction", direction + ""));
		params.add(new NameValuePair2("pageSize", pageSize + ""));
		
		return params;
	}
}
