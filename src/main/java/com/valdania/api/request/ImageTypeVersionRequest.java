/*
 * Adds an image type version to the token parameters, but only when it is non-blank.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

public class ImageTypeVersionRequest extends TokenRequestBase {
	private String imageTypeVersion;

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> params = super.getParams();
		
		if(!StringUtils.isBlank(imageTypeVersion)) {
			params.add(new NameValuePair2("imageTypeVersion", imageTypeVersion));
		}
		
		return params;
	}
	

}
