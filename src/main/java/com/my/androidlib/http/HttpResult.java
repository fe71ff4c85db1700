/*
 * Outcome of one HTTP call as filled in by HttpRequestClient: the status code (0 if no response
 * arrived), the body text, the first Set-Cookie value and any exception caught. Failures are
 * stored here rather than thrown.
 */
package com.my.androidlib.http;

public class HttpResult {

    private int code;
    private Exception exception;
    private String body;
    private String cookie;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final Exception getException() {
        return exception;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getCookie() {
        return cookie;
    }

    public final void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
