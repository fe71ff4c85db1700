/*
 * Token-base parameters for paging through users, appending lastUserId, direction and count;
 * PagedUserDefaults subclasses it.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class PagedUserParams extends TokenRequestBase {
    /**
     * Field initializers run before the constructor body, so a new instance holds direction 2,
     * count Integer.MAX_VALUE and lastUserId "0".
     */
    private String lastUserId;
    private int direction = 2;
    private int count = Integer.MAX_VALUE;

    public PagedUserParams() {
        lastUserId = "0";
    }

    public final void setLastUserId(String lastUserId) {
        this.lastUserId = lastUserId;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("lastUserId", this.lastUserId));
        params.add(new NameValuePair2("direction", this.direction + ""));
        // count is sent as text, so the default becomes "2147483647".
        params.add(new NameValuePair2("count", this.count + ""));
        return params;
    }
}
