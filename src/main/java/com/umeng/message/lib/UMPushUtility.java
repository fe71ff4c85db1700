/*
 * Wraps the push agent behind one static switch, so every call does nothing until
 * setIsOpenUMPush(true) has been called. onAppStart reports an app start. addAlias registers an
 * alias under a fixed alias type, and if the callback reports failure, addAliasAgain removes the
 * alias and adds it once more. deleteAlias removes the alias. The callbacks only log their
 * results.
 */
package com.umeng.message.lib;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class UMPushUtility {

    private static final String TAG = UMPushUtility.class.getSimpleName();
    /**
     * Every add and remove here uses this one type, so an alias is only found again under the same
     * type.
     */
    private static final String aliasType = "GenUserClient";
    /**
     * Static and shared by every caller; it starts as false.
     */
    private static boolean mIsOpenUMPush = false;

    /**
     * Instance getter for the static flag; the rest of the class reads the field directly.
     */
    public boolean isOpenUMPush() {
        return mIsOpenUMPush;
    }

    public static void setIsOpenUMPush(boolean isOpenUMPush) {
        mIsOpenUMPush = isOpenUMPush;
    }

    public static void onAppStart(Context context) {
        if(mIsOpenUMPush) {
            //统计应用启动数据
            PushAgent.getInstance(context).onAppStart();
        }
    }

    public static void addAlias(final Context context, final String alias) {
        if(mIsOpenUMPush) {
            PushAgent.getInstance(context).addAlias(alias, aliasType, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i(TAG, "isSuccess:" + isSuccess + ", " + message);
                    if(!isSuccess) {
                        // Retries only once, because the callback in addAliasAgain just logs and
                        // never calls back into this method.
                        addAliasAgain(context, alias);
                    }
                }
            });
        }
    }
    private static void addAliasAgain(final Context context, final String alias) {
        if(mIsOpenUMPush) {
            // The same agent is captured so the nested callback can add the alias again after
            // removing it.
            final PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.removeAlias(alias, aliasType, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    // The alias is added again only after removal succeeds; a failed removal ends
                    // the retry without logging.
                    if(isSuccess) {
                        mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                Log.i(TAG, "add alias isSuccess:" + isSuccess + "," + message);
                            }
                        });
                    }
                }
            });
        }
    }

    public static void deleteAlias(Context context, String alias) {
        if(mIsOpenUMPush) {
            PushAgent.getInstance(context).removeAlias(alias, aliasType, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i(TAG, "remove alias isSuccess: " + isSuccess + "," + message);
                }
            });
        }
    }
}
