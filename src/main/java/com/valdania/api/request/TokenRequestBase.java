/*
 * Supplies the tokenId pair that its subclasses extend. Each subclass calls super.getParams and
 * appends its own pairs to the returned list, so a token, when present, is always the first pair.
 * A request's own tokenId wins over the static global token, which setGlobalToken must set before
 * getParams runs for it to be sent.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

public class TokenRequestBase extends ApiRequest {
	/**
	 * Static, so it is shared by every instance of every subclass, and one setGlobalToken call
	 * affects all later requests that have no token of their own.
	 */
	private static String globalToken;
	public static void setGlobalToken(String token) {
		globalToken = token;
	}
	public static String getGlobalToken() {
		return globalToken;
	}
	
	private String tokenId;
	
	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> result = new ArrayList<NameValuePair2>();
		// Falls back to the shared token when this request has none of its own
		if(!StringUtils.isBlank(tokenId)) {
			result.add(new NameValuePair2("tokenId", tokenId));
		} else if(!StringUtils.isBlank(globalToken)) {
			result.add(new NameValuePair2("tokenId", globalToken));
		}
		
		return result;
	}
}
