/*
 * Base class for API requests. Each instance gets an id made of the current time to the second
 * followed by a four-digit counter shared by all instances, plus a settable priority and tag.
 * Subclasses supply the parameter list.
 */
package com.my.androidlib.http;

import android.annotation.SuppressLint;

import com.my.androidlib.util.DateUtils;

import java.util.List;

public abstract class ApiRequest {

    private static int sequence = 0;

    private int priority;

    private Object tag;

    private String requestId;

    @SuppressLint("DefaultLocale")
    public ApiRequest() {
        // The counter runs 1 to 9999 and then wraps back to 1, so the request after the one ending
        // 9999 ends in 0001.
        if (sequence == 9999) {
            sequence = 1;
        } else {
            sequence++;
        }
        requestId = String.format("%s%04d", DateUtils.formatNow("yyyyMMddHHmmss"), sequence);
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getRequestId() {
        return requestId;
    }

    public abstract List<NameValuePair2> getParams();
}
