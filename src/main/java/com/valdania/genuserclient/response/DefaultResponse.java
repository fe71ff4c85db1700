/*
 * A base response that reads nothing extra and answers false on a failed result.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;

public class DefaultResponse extends BaseResponse {

	@Override
	protected boolean handleFailure(Context context) {
		return false;
	}

}
