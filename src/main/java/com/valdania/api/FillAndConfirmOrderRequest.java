/*
 * Targets "/security/fillAndConfirmOrder.htm" under UrlConfig.secureBaseUrl and adds nothing
 * beyond that path and base.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class FillAndConfirmOrderRequest extends BaseRequest {

	public FillAndConfirmOrderRequest(ResponseCallback callback) {
		super(callback, UrlConfig.secureBaseUrl, "/security/fillAndConfirmOrder.htm");
	}

}
