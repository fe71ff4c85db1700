/*
 * Runs the parent parse and then keeps the payload's "url" value passed through nullToEmpty;
 * getUrl returns null until parseData has run.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

import com.my.androidlib.util.StringUtils;

/**
 * 功能url
 */
public class UrlResponse extends CheckedResponse {
    private String url;

    public UrlResponse() {}

    public String getUrl() {
        return url;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);
        url = StringUtils.nullToEmpty(data.optString("url"));
    }
}
