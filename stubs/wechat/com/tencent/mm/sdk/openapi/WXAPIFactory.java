// Stand-in (not the real SDK) for the WeChat open SDK's pay API, com.tencent.mm.sdk: billing, answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory (billing: not rebuilt, it always answers unpaid). A sent
 * request is answered the way the WeChat app answers a pay request that the user cancelled: it
 * starts the app's own "...wxapi.WXPayEntryActivity" with the answer in the Intent, and
 * handleIntent there hands the answer (errCode -2, user cancel) to the activity's onResp.
 */
public class WXAPIFactory {

    private static final String EXTRA_RESP_TYPE = "wxapi_standin_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String entry = findEntryActivity();
            if (entry == null) {
                return false;
            }
            Intent intent = new Intent().setClassName(context.getPackageName(), entry);
            intent.putExtra(EXTRA_RESP_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }

        /** The pay entry activity the app declares, as the WeChat app would look it up. */
        private String findEntryActivity() {
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        if (info.name.endsWith(".wxapi.WXPayEntryActivity")) {
                            return info.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: nothing to answer to
            }
            return null;
        }
    }
}
