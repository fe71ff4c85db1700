/*
 * Turns name/value pairs into a percent-encoded query string such as a=1&b=2 in the given charset;
 * an encoding failure is rethrown as IllegalArgumentException.
 */
package com.my.androidlib.http.request;

import com.my.androidlib.http.NameValuePair2;

import java.net.URLEncoder;
import java.util.List;

public final class QueryStringEncoder {
	public static String buildQuery(List<NameValuePair2> params, String charset){
		String result = "";
		try {
			if(params!=null&&params.size()>0){
				StringBuilder builder = new StringBuilder();
				for (NameValuePair2 pair : params) {
					//key
					builder.append(URLEncoder.encode(pair.getName() , charset).replace("+", "%20"));
					builder.append('=');
					//value (a value never set goes as empty)
					builder.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset).replace("+", "%20"));
					
					builder.append('&');
				}
				String path = builder.toString();
				// Drops the final '&'. For pairs (a, "x y") and (b, null), "a=x%20y&b=&" becomes
				// "a=x%20y&b=".
				result = path.substring(0, path.length() - 1);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot encode query parameters", e);
		}
		
		return result;
	}
}
