// Stand-in (not the real SDK) for the WeChat open SDK's pay API, com.tencent.mm.sdk: billing, answers unpaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request (billing: not rebuilt): the fields the app fills from
 * the server's pay parameters. Type 5 is the pay type the app's WXPayEntryActivity checks.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
