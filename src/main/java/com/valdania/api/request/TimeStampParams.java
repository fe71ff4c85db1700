/*
 * Builds a parameter list from a fresh LinkedList holding only timeStamp, added when non-blank.
 * Since the class extends ApiRequest directly rather than TokenRequestBase, an unset timeStamp
 * yields an empty list.
 */
package com.valdania.api.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.LinkedList;
import java.util.List;

public class TimeStampParams extends ApiRequest {

    private String timeStamp;

    /**
     * 时间戳
     *
     * @param timeStamp
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = new LinkedList<>();
        if (!StringUtils.isBlank(timeStamp)) {
            params.add(new NameValuePair2("timeStamp", timeStamp));
        }
        return params;
    }
}
