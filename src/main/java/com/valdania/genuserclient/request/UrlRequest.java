/*
 * Token-bearing request that sends the stored url as its one added parameter; getUrl returns the
 * same value, which is null until set.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class UrlRequest extends TokenRequestBase {
	private String url;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public List<NameValuePair2> getParams() {

		List<NameValuePair2> params = super.getParams();

		params.add(new NameValuePair2("url", url));

		return params;
	}

}
