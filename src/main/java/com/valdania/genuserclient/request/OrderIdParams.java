/*
 * Token-base parameters with a single orderId entry; the getter lets callers read the id back, and
 * VersionPayParams extends this list.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OrderIdParams extends TokenRequestBase {
    private String orderId;

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        // Null if setOrderId was never called, since the field has no initializer.
        params.add(new NameValuePair2("orderId", this.orderId));
        return params;
    }
}
