/*
 * Gathers identity details and a check code for a verification call. It adds each one to the
 * inherited parameters only when it is non-blank, so the server receives just the fields that were
 * filled in.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

/**
 * 验证孕妇
 */
public class GravidaVerifyRequest extends TokenRequestBase {

	private String gravidaName;
	private String gravidaMobile;
	private String gravidaIdCard;
	private String checkCode;

	public void setGravidaName(String gravidaName) {
		this.gravidaName = gravidaName;
	}

	public void setGravidaMobile(String gravidaMobile) {
		this.gravidaMobile = gravidaMobile;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		// The four optional fields are appended in a fixed order: name, mobile, id card, then
		// check code.
		if(!StringUtils.isBlank(gravidaName)){
			nvps.add(new NameValuePair2("gravidaName", gravidaName));
		}
		if(!StringUtils.isBlank(gravidaMobile)){
			nvps.add(new NameValuePair2("gravidaMobile", gravidaMobile));
		}
		if(!StringUtils.isBlank(gravidaIdCard)){
			nvps.add(new NameValuePair2("gravidaIdCard", gravidaIdCard));
		}
		if(!StringUtils.isBlank(checkCode)){
			nvps.add(new NameValuePair2("checkCode", checkCode));			
		}
		return nvps;
	}
	
	

}
