/*
 * Wraps the Umeng push SDK. register enrolls the device when a network is available and keeps the
 * returned device token. bindAlias ties the current user's id to the device under the alias type
 * "GenUserClient", and on failure rebindAlias removes the alias and adds it once more.
 * uploadDeviceInfo sends the user id and the stored device token to the server. bindAlias and
 * uploadDeviceInfo both read AppState.user, so a user must be logged in first.
 */
package com.valdania.genuserclient;

import android.content.Context;
import android.util.Log;

import com.valdania.api.UserLoginRequest;
import com.valdania.api.request.DeviceRegisterRequest;
import com.valdania.genuserclient.service.UMPushIntentService;
import com.valdania.genuserclient.util.NetworkChecker;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.Md5Util;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.lib.UMPushUtility;
import com.umeng.message.UTrack;

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Set only by a successful registration callback, and it stays at its initial value until
     * then.
     */
    private static String deviceToken = "";

    public static void register(Context context) {
        // 注册
        if (NetworkChecker.isAvailable(context)) {
            final PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.setDebugMode(false);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String token) {
                    // 注册成功会返回token
                    if (token != null) {
                        deviceToken = token;
                    }
                    Logger.info(TAG, "deviceToken：" + token);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Logger.info(TAG, "fail：" + s + "s1: " + s1);
                }
            });
            //设置通知栏点击消息的处理类
            mPushAgent.setPushIntentServiceClass(UMPushIntentService.class);
            UMPushUtility.setIsOpenUMPush(true);

        }
    }

    public static void reportAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    public static void bindAlias(final Context context) {
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        final String userid = AppState.user.getUserId();
        mPushAgent.addAlias(userid, "GenUserClient", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG, "isSuccess:" + isSuccess + "," + message);
                //如果失败，移除alias后重新绑定
                if (!isSuccess) {
                    rebindAlias(context, userid);
                }
            }
        });
    }

    private static void rebindAlias(Context context, final String userid) {
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        // aliasType 是一个字符串常量，与上一步中客户端设置别名时填入的aliasType一致
        mPushAgent.removeAlias(userid, "GenUserClient", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.info(TAG, "remove alias isSuccess: " + isSuccess + "," + message);
                // The re-add only logs its result, so a second failure does not start another
                // cycle.
                if (isSuccess) {
                    mPushAgent.addAlias(userid, "GenUserClient", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            Log.i(TAG, "add alias isSuccess:" + isSuccess + "," + message);
                        }
                    });
                }
            }
        });
    }

    public static void uploadDeviceInfo() {
        final DeviceRegisterRequest request = new DeviceRegisterRequest();
        // AppState.user must be non-null here.
        request.setUserId(AppState.user.getUserId());
        request.setPlatform("0");
        // If registration has not succeeded yet, the device id sent is the initial value of
        // deviceToken.
        request.setDeviceId(deviceToken);
        String ts = String.valueOf(System.currentTimeMillis());
        // The key joins a fixed prefix, the current millisecond timestamp and the MD5 of that
        // timestamp plus a fixed suffix, with underscores between the parts.
        String pushAppKey = "your_app_key_" + ts + "_" + Md5Util.md5Utf8(ts + "your_app_secret");
        request.setPushAppKey(pushAppKey);

        // The request runs through UserLoginRequest with a callback that does nothing with the
        // result.
        new UserLoginRequest(new BaseRequestTask.ResponseCallback() {
            @Override
            public void onResponse(ApiRequest ignore, HttpResult res) {

            }
        }).execute(request);
    }
}
