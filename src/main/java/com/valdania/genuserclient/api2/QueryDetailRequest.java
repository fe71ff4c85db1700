/*
 * Defines a request for the "/bm/queryDetail.htm" path, passing the caller's callback and that
 * path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class QueryDetailRequest extends BaseRequest {

	public QueryDetailRequest(ResponseCallback mcallback) {
		super(mcallback, "/bm/queryDetail.htm");
	}

}
