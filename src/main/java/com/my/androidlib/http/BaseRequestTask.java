/*
 * Background task that runs one ApiRequest and hands the outcome to a callback. doInBackground
 * calls executeRequests, which wraps the first request in a RequestResult and has processRequest
 * fill in its HttpResult. processRequest gets a SimpleHttpRequest from an overridable hook and
 * sends the request's parameters, by postForm or by getForm depending on fromCache. onPostExecute
 * then calls deliverResult on the main thread, which passes the request and HttpResult to the
 * callback.
 */
package com.my.androidlib.http;

import android.os.AsyncTask;

import com.my.androidlib.http.request.SimpleHttpRequest;

public abstract class BaseRequestTask extends AsyncTask<ApiRequest, Integer, RequestResult> {

    private ResponseCallback callback;
    protected boolean aborted = false;
    protected boolean fromCache;

    @Override
    protected RequestResult doInBackground(ApiRequest... requests) {
        return executeRequests(requests);
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        deliverResult(result);
    }


    public static interface ResponseCallback {
        void onResponse(ApiRequest req, HttpResult result);
    }

    public BaseRequestTask(ResponseCallback callback) {
        setCallback(callback);
        // With this default, processRequest sends by postForm unless a subclass clears the flag.
        fromCache = true;
    }

    public final void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * These hooks return null here, so nothing is sent until a subclass overrides them to supply
     * the request object and cache key.
     */
    protected SimpleHttpRequest loadCachedResult() {
        return null;
    }

    protected SimpleHttpRequest loadCachedResult(ApiRequest apiRequest) {
        return null;
    }

    protected String getCacheKey() {
        return null;
    }

    /**
     * If the task is aborted and fromCache is false, the one-argument hook supplies the request,
     * and it is sent by getForm with no parameters. Otherwise the no-argument hook supplies it,
     * and fromCache picks postForm (true) or getForm (false). Both are given the request's
     * parameters and getCacheKey().
     */
    protected final void processRequest(ApiRequest apiRequest, RequestResult result) {
        if (isAborted() && !fromCache) {
            SimpleHttpRequest request = loadCachedResult(apiRequest);
            result.setResult(request.getForm(null, getCacheKey()));
            return;
        }
        SimpleHttpRequest request = loadCachedResult();
        // A null from the hook leaves the result's HttpResult unset, so the callback later
        // receives null.
        if (request == null) {
            return;
        }
        if (fromCache) {
            result.setResult(request.postForm(apiRequest != null ? apiRequest.getParams() : null, getCacheKey()));
        } else {
            result.setResult(request.getForm(apiRequest != null ? apiRequest.getParams() : null, getCacheKey()));
        }
    }

    /**
     * Only the first request is run. A null or empty array, or a null first element, gives a null
     * result.
     */
    protected final RequestResult executeRequests(ApiRequest... requests) {
        RequestResult result = null;
        ApiRequest req = null;

        if (requests != null && requests.length != 0) {
            req = requests[0];
            if (req != null) {
                result = new RequestResult();
                result.setRequest(req);
                processRequest(req, result);
            }
        }
        return result;
    }

    protected final void deliverResult(RequestResult result) {
        if (callback != null) {
            callback.onResponse(result.getRequest(), result.getResult());
        } else {
            super.onPostExecute(result);
        }
    }
}
