package com.my.androidlib.task;

import com.my.androidlib.http.HttpResult;

/**
 * What a finished job hands back: the HTTP result of its request.
 */
public class JobResult {

    private final HttpResult httpResult;

    public JobResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }
}
