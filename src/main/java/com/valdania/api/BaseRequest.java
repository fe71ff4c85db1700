/*
 * Base for the endpoint requests: a subclass fixes a path and can also fix a base URL, and
 * loadCachedResult turns these into a form-encoded, UTF-8 SimpleHttpRequest with a key store and
 * timeouts. The static fields are shared by every instance, so setDefaultBaseUrl affects every
 * request built after it is called.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;
import com.my.androidlib.http.request.SimpleHttpRequest;
import com.my.androidlib.util.StringUtils;

import java.security.KeyStore;

public class BaseRequest extends BaseRequestTask {

    /**
     * Used only when an instance's own baseUrl is blank.
     */
    private static String defaultBaseUrl;
    public static void setDefaultBaseUrl(String defaultBaseUrl) {
        BaseRequest.defaultBaseUrl = defaultBaseUrl;
    }

    private String baseUrl;
    private String path;

    private static KeyStore sharedKeyStore;
    private KeyStore keyStore;

    private static String sessionCookie;

    public BaseRequest(ResponseCallback callback, String baseUrl, String path) {
        super(callback);
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public BaseRequest(ResponseCallback callback, String path) {
        this(callback, null, path);
    }

    @Override
    protected SimpleHttpRequest loadCachedResult() {
        SimpleHttpRequest httpRequest;
        // The key store comes from the instance first, then the shared one; with neither, the
        // request is built without one.
        if (keyStore != null) {
            httpRequest = new SimpleHttpRequest(keyStore);
        } else if (sharedKeyStore != null) {
            httpRequest = new SimpleHttpRequest(sharedKeyStore);
        } else {
            httpRequest = new SimpleHttpRequest();
        }

        // the request's own base URL wins over the default one
        if (!StringUtils.isBlank(baseUrl)) {
            httpRequest.setUrl(baseUrl + path);
        } else {
            // For example, with baseUrl null and defaultBaseUrl set, the URL is defaultBaseUrl +
            // path; when both are blank, the path alone is used.
            if (!StringUtils.isBlank(defaultBaseUrl)) {
                httpRequest.setUrl(defaultBaseUrl + path);
            } else {
                httpRequest.setUrl(path);
            }
        }
        httpRequest.setConnectTimeout(getConnectTimeout());
        httpRequest.setReadTimeout(getReadTimeout());

        httpRequest.setContentType("application/x-www-form-urlencoded");
        httpRequest.setCharset("utf-8");

        return httpRequest;
    }

    /**
     * Subclasses override the two timeout hooks; GetInitInfoRequest returns 10 * 1000 instead of
     * 60 * 1000.
     */
    protected int getConnectTimeout() {
        return 60 * 1000;
    }

    protected int getReadTimeout() {
        return 60 * 1000;
    }

    @Override
    protected String getCacheKey() {
        // The key is the static session cookie, so it is the same for every request instance.
        return sessionCookie;
    }
}
