/*
 * Extends DeptRequest's parameters with user paging fields fixed by the constructor: lastUserId
 * "0", direction 2 and count Integer.MAX_VALUE.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;
import com.valdania.api.request.DeptRequest;

import java.util.List;

public class UserListParams extends DeptRequest {
    private String lastUserId;
    private int direction;
    private int count;

    public UserListParams() {
        this.lastUserId = "0";
        this.direction = 2;
        this.count = Integer.MAX_VALUE;
    }

    @Override
    public List<NameValuePair2> getParams() {
        // The paging entries follow whatever DeptRequest contributes, and count is sent as
        // "2147483647".
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("lastUserId", this.lastUserId));
        params.add(new NameValuePair2("direction", this.direction + ""));
        params.add(new NameValuePair2("count", this.count + ""));
        return params;
    }
}
