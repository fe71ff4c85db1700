/*
 * Builds on the library DeptRequest: its parameters come first, and hospitalId, possibly null, is
 * appended last.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;
import com.valdania.api.request.DeptRequest;

import java.util.List;

public class HospitalRequest extends DeptRequest {
	private String hospitalId;

	public final void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("hospitalId", hospitalId));

		return params;
	}

}
