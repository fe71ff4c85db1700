// Stand-in (not the real SDK) for the WeChat open SDK's pay API, com.tencent.mm.sdk: billing, answers unpaid.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer base class (billing: not rebuilt). errCode 0 means paid;
 * the stand-in only ever answers the user-cancel code.
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
