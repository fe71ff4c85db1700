/*
 * Builds payment-request parameters on top of the list from TokenRequestBase.getParams(). rentId
 * and payType are each skipped when blank, and whether tradeType is sent depends on payType rather
 * than on tradeType itself.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

/**
 * 租赁记录提交支付申请
 */
public class RentPayParams extends TokenRequestBase {

    private String rentId;
    private String payType;
    private String tradeType;


    /**
     * 租赁id
     * @param rentId
     */
    public void setRentId(String rentId) {
        this.rentId = rentId;
    }

    /**
     * 支付方式
     * @param payType
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 交易类型
     * @param tradeType
     */
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * 获取支付方式
     */
    public String getPayType() {
        return payType;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        if (!StringUtils.isBlank(rentId)) {
            params.add(new NameValuePair2("rentId", rentId));
        }
        if (!StringUtils.isBlank(payType)) {
            params.add(new NameValuePair2("payType", payType));
        }
        // 交易类型只在有支付方式时提交
        if (!StringUtils.isBlank(payType)) {
            params.add(new NameValuePair2("tradeType", tradeType));
        }
        return params;
    }
}
