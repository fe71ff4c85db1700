/*
 * Adds version and payType after OrderIdParams' orderId, so the list runs base entries, orderId,
 * version, payType.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class VersionPayParams extends OrderIdParams {
    private String version;
    private int payType;

    public final void setVersion(String version) {
        this.version = version;
    }

    public final int getPayType() {
        return this.payType;
    }

    public final void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("version", this.version));
        // payType defaults to 0 and is sent as text; version is passed as null if never set.
        params.add(new NameValuePair2("payType", this.payType + ""));
        return params;
    }
}
