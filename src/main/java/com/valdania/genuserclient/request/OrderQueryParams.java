/*
 * Sends the id given to setOrderId under the key "orderID" with a capital D, which differs from
 * OrderIdParams' "orderId".
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OrderQueryParams extends TokenRequestBase {
    private String orderID;

    public void setOrderId(String orderId) {
        this.orderID = orderId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("orderID", this.orderID));
        return params;
    }
}
