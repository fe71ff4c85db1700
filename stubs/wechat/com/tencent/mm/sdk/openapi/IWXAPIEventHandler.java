// Stand-in (not the real SDK) for the WeChat open SDK's pay API, com.tencent.mm.sdk: billing, answers unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's callback interface (billing: not rebuilt), implemented by the
 * app's entry activity.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
