/*
 * Defines a request for the "/queryOrderDetail.htm" path, passing the caller's callback and that
 * path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class QueryOrderDetailRequest extends BaseRequest {

	public QueryOrderDetailRequest(ResponseCallback mcallback) {
		super(mcallback, "/queryOrderDetail.htm");
	}

}
