// Stand-in (not the real SDK) for the WeChat open SDK's pay API, com.tencent.mm.sdk: billing, answers unpaid.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class (billing: not rebuilt). A request tells its
 * type, which the stand-in hands back in the answer.
 */
public abstract class BaseReq {

    public abstract int getType();
}
