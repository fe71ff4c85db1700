/*
 * Builds the parameters for submitting content: the caller sets the content and a token, and
 * getParams returns both as name/value pairs, content first.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import java.util.LinkedList;
import java.util.List;

public class ContentSubmitRequest extends ApiRequest {
	private String content;
	private String tokenId;
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> result = new LinkedList<>();
		
		result.add(new NameValuePair2("content", content));
		result.add(new NameValuePair2("tokenId", tokenId));
		
		return result;
	}

}
