/*
 * Turns an HttpResult into a success flag and shows toasts for thrown request errors, non-200
 * statuses, server result codes and parse failures. handleResponse reads msg and result from the
 * body and tells the static session-invalid listener about code 0015. It then calls parseData for
 * code 0000, or handleFailure for any other code, and subclasses override those two hooks. The
 * error resource ids and the listener are static and shared by every instance, so they must be set
 * before responses are handled.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import org.json.JSONObject;

public class BaseResponse {
	public static final String SESSION_INVALID_ACTION=BaseResponse.class.getName()+".ACTION_SESSION_INVALID";
	/**
	 * String resource shown when the request itself threw; it stays 0 until setErrorResId is
	 * called.
	 */
	private static int errorResId;
	/**
	 * Format string that receives the HTTP status code, so a 404 result is formatted into it with
	 * String.format.
	 */
	private static int httpErrorResId;
	protected boolean showError=true;
	protected String resultCode;
	protected String message;
	private static SessionInvalidListener sessionInvalidListener;
	
	public static void setErrorResId(int errorResId) {
		BaseResponse.errorResId = errorResId;
	}
	
	public static void setHttpErrorResId(int id) {
		httpErrorResId=id;
	}

	public static void setSessionInvalidListener(SessionInvalidListener listener) {
		sessionInvalidListener = listener;
	}

	public BaseResponse() {
	}

	public BaseResponse(boolean showError) {
		this.showError = showError;
	}

	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public String getResultCode() {
		return resultCode;
	}

	public boolean isSuccess() {
		return "0000".equals(resultCode);
	}

	public boolean isRelogin() {
		return "0014".equals(resultCode);
	}

	public String getMessage() {
		return message;
	}

	public boolean handleResponse(Context context, HttpResult result) {

		boolean success = false;
		Exception exception = result.getException();
		if (exception != null) {
			if (showError) {
				ToastUtil.show(context, errorResId);
			}
			exception.printStackTrace();
		} else if (result.getCode() != 200) {
			// This lookup runs even when showError is false, so httpErrorResId must be set before
			// any non-200 result arrives.
			String message=context.getResources().getString(httpErrorResId);
			if (showError) {
				ToastUtil
						.show(context, String.format(message, result.getCode()));
			}
		} else {
			try {
				JSONObject json = new JSONObject(result.getBody());
				message = StringUtils.nullToEmpty(json.optString("msg"));
				resultCode = StringUtils.nullToEmpty(json.optString("result"));
				// result code 0015 is passed on to the session-invalid listener
				if("0015".equals(resultCode) && sessionInvalidListener!=null) {
					sessionInvalidListener.onSessionInvalid();
				}
				if (this.isSuccess()) {
					this.parseData(context, json);
					success = true;
				} else {
					success = this.handleFailure(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (showError) {
					ToastUtil.show(context, e.getMessage());
				}
			}
		}
		return success;
	}

	protected boolean handleFailure(Context context) {
		if (showError) {
			ToastUtil.show(context, message);
		}
		return false;
	}

	protected void parseData(Context context, JSONObject result) throws Exception {
	}

	public static interface SessionInvalidListener {
		public void onSessionInvalid();
	}
}
