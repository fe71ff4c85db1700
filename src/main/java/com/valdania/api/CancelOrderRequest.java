/*
 * Sends to "/security/cancelOrder.htm" under UrlConfig.secureBaseUrl; all other request setup is
 * inherited from BaseRequest.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class CancelOrderRequest extends BaseRequest {

	public CancelOrderRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/cancelOrder.htm");
	}

}
