/*
 * Builds request parameters by appending each non-blank field, in a fixed order, to the list
 * returned by TokenRequestBase.getParams(). Fields left null or blank are omitted rather than sent
 * empty.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

/**
 * query list
 */
public class ConsultListParams extends TokenRequestBase {

	private String consultStatus;
	private String searchWord;
	private String startDateStr;
	private String endDateStr;
	private String gravidaId;
	private String dateType;
	private String lastId;
	private String direction;
    /**
     * Kept as a String and sent verbatim, so setPageSize("20") adds pageSize=20.
     */
    private String pageSize;

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the direction last set, or null if setDirection was never called.
     */
    public String getDirection() {
		return direction;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		if (!StringUtils.isBlank(consultStatus)) {
			params.add(new NameValuePair2("consultStatus", consultStatus));
		}
		if (!StringUtils.isBlank(searchWord)) {
			params.add(new NameValuePair2("searchWord", searchWord));
		}
		if (!StringUtils.isBlank(startDateStr)) {
			params.add(new NameValuePair2("startDateStr", startDateStr));
		}
		if (!StringUtils.isBlank(endDateStr)) {
			params.add(new NameValuePair2("endDateStr", endDateStr));
		}
		if (!StringUtils.isBlank(gravidaId)) {
			params.add(new NameValuePair2("gravidaId", gravidaId));
		}
		if (!StringUtils.isBlank(dateType)) {
			params.add(new NameValuePair2("dateType", dateType));
		}

		// lastId, pageSize and direction are each optional; with setLastId("105"),
		// setPageSize("20") and no direction, only lastId=105 and pageSize=20 follow the inherited
		// entries, in that order.
		if (!StringUtils.isBlank(lastId)) {
			params.add(new NameValuePair2("lastId", lastId));
		}

		if (!StringUtils.isBlank(pageSize)) {
			params.add(new NameValuePair2("pageSize", pageSize));
		}

		if (!StringUtils.isBlank(direction)) {
			params.add(new NameValuePair2("direction", direction));
		}

		
		return params;
	}
}
