/*
 * Token-bearing request that appends a single orderId, as set or null, after the base parameters.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OrderRequest extends TokenRequestBase {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List params = super.getParams();
        params.add(new NameValuePair2("orderId", orderId));
        return params;
    }
}
