/*
 * Appends orderId to the list from TokenRequestBase.getParams() with no blank check, so an orderId
 * entry is added even when setOrderId was never called.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import java.util.List;

public class OrderParams extends TokenRequestBase {
    private String orderId;

    /**
     * 订单id
     * @param orderId
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("orderId", orderId));
        return params;
    }

}
