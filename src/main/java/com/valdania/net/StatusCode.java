/*
 * Holds a server code and message; isSuccess accepts only "0000", while isAcceptable also accepts
 * "0014".
 */
package com.valdania.net;

public class StatusCode {

	private String code;
	private String message;

	public void setCode(String code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return "0000".equals(code);
	}

	public boolean isAcceptable() {
		return "0000".equals(code)||"0014".equals(code);
	}

}
