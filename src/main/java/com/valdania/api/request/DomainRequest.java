/*
 * Adds an optional domain name to the token parameters.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class DomainRequest extends TokenRequestBase {
	private String domainName;
	
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(domainName)) {
			params.add(new NameValuePair2("domainName", domainName));
		}
		
		return params;
	}
	
}
