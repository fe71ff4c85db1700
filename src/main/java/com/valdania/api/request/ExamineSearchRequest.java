/*
 * Collects examination search filters and turns them into request parameters after the token pair
 * from TokenRequestBase. Callers set only the filters they need, and getParams skips each one that
 * StringUtils.isBlank reports as blank, except reportType, which is sent in every case. Paging
 * state is held in pageSize, direction, lastId and pageIndex, all stored as strings.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class ExamineSearchRequest extends TokenRequestBase {
	/**
	 * Sent under the name searchId but filled only through setHosId.
	 */
	private String searchId;
	private String examineType;
	
	private String patientName;
	private String startDateStr;
	private String endDateStr;
	private String direction;
	private String lastId;
	
	private String pageSize;
	private String reportType;
	
	private String patientId;
	private String accessNumber;
	private String centerType;
	private String status;
	/**
	 * Kept as text; the int setters convert with String.valueOf, so 3 becomes "3".
	 */
	private String pageIndex;
	
	public void setExamineType(String examineType) {
		this.examineType = examineType;
	}
	
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}
	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(searchId)) {
			params.add(new NameValuePair2("searchId", searchId));
		}
		if(!StringUtils.isBlank(examineType)) {
			params.add(new NameValuePair2("examineType", examineType));
		}
		if(!StringUtils.isBlank(patientName)) {
			params.add(new NameValuePair2("patientName", patientName));
		}
		if(!StringUtils.isBlank(startDateStr)) {
			params.add(new NameValuePair2("startDateStr", startDateStr));
		}
		if(!StringUtils.isBlank(endDateStr)) {
			params.add(new NameValuePair2("endDateStr", endDateStr));
		}
		if(!StringUtils.isBlank(direction)) {
			params.add(new NameValuePair2("direction", direction));
		}
		if(!StringUtils.isBlank(lastId)) {
			params.add(new NameValuePair2("lastId", lastId));
		}
		if(!StringUtils.isBlank(pageSize)) {
			params.add(new NameValuePair2("pageSize", pageSize));
		}
		// No blank check here, so a reportType pair is present even when setReportType was never
		// called.
		params.add(new NameValuePair2("reportType", reportType));
		if(!StringUtils.isBlank(patientId)) {
			params.add(new NameValuePair2("patientId", patientId));
		}
		if(!StringUtils.isBlank(accessNumber)) {
			params.add(new NameValuePair2("accessNumber", accessNumber));
		}
		
		if(!StringUtils.isBlank(centerType)) {
			params.add(new NameValuePair2("centerType", centerType));
		}
		if(!StringUtils.isBlank(status)) {
			params.add(new NameValuePair2("status", status));
		}
		if(!StringUtils.isBlank(pageIndex)) {
			params.add(new NameValuePair2("pageIndex", pageIndex));
		}
		return params;
	}
	
	

	/**
	 * Stores the hospital id in searchId, so it goes out under the name searchId, not hosId.
	 */
	public void setHosId(String hosId) {
		this.searchId = hosId;
	}

	public void setCenterType(String centerType) {
		this.centerType = centerType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Writes the same field as setPageIndex(String) and setPageNo, so whichever of the three runs
	 * last decides the page sent.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = String.valueOf(pageIndex);
	}

	public void setPageNo(int pageNo) {
		this.pageIndex = String.valueOf(pageNo);
	}
}
