/*
 * Pairs an ApiRequest with the HttpResult it produced, carried from a BaseRequestTask's background
 * work to its callback. The result stays null when no request object was supplied.
 */
package com.my.androidlib.http;

public class RequestResult {

    private ApiRequest request;
    private HttpResult result;

    public final ApiRequest getRequest() {
        return request;
    }

    public final void setRequest(ApiRequest request) {
        this.request = request;
    }

    public final HttpResult getResult() {
        return result;
    }

    public final void setResult(HttpResult result) {
        this.result = result;
    }
}
