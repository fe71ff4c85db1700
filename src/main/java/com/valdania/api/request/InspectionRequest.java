/*
 * Identifies one inspection at one hospital: the hospital id goes out as hosId and the inspection
 * id as inspectionId, both after the token.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class InspectionRequest extends TokenRequestBase {
	private String hosId;
	private String inspectionId;
	
	public void setHospitalId(String hosId) {
		this.hosId = hosId;
	}
	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		params.add(new NameValuePair2("hosId", hosId));
		params.add(new NameValuePair2("inspectionId", inspectionId));
		
		return params;
	}
}
