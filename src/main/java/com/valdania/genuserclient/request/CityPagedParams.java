/*
 * Token-bearing paging parameters keyed by city: after the base entries come cityCode, direction,
 * lastUserId and count, all as strings.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class CityPagedParams extends TokenRequestBase {
    private String cityCode;
    private int direction;
    private String lastUserId;
    private int count;

    /**
     * Defaults send an empty cityCode, direction 2 and lastUserId "0"; count stays 0 until
     * setCount is called.
     */
    public CityPagedParams() {
        this.cityCode = "";
        this.direction = 2;
        this.lastUserId = "0";
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("cityCode", this.cityCode));
        // Int fields become text by concatenation, so direction 2 is sent as "2".
        params.add(new NameValuePair2("direction", this.direction + ""));
        params.add(new NameValuePair2("lastUserId", this.lastUserId));
        params.add(new NameValuePair2("count", this.count + ""));
        return params;
    }
}
