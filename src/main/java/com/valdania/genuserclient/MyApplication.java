/*
 * Process entry point. onCreate creates the service helper and the vibrator, then initializes
 * AppInitializer, ApiConfig and AppState in that order. It then routes session-invalid replies
 * into a broadcast, registers for push messages and loads the start-map configuration. notifyUser
 * is a static helper that turns off heartbeats and updates the stored login details.
 */
package com.valdania.genuserclient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.service.AppService;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.util.AppInitializer;
import com.valdania.lzbaseapp.helper.StartMapLoader;

public class MyApplication extends Application {
    public AppService appService;
    public Vibrator vibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appService = new AppService(getApplicationContext());
        // The literal "vibrator" is the value of Context.VIBRATOR_SERVICE.
        this.vibrator = (Vibrator) getApplicationContext().getSystemService("vibrator");
        AppInitializer.init(this);
        ApiConfig.init(this);
        // AppState.init starts the heartbeat handler, so it has to run here on the main thread.
        AppState.init(this);
        // A reply with the session-invalid code sends the screen in front back to login.
        BaseResponse.setSessionInvalidListener(new BaseResponse.SessionInvalidListener() {
            @Override
            public void onSessionInvalid() {
                sendBroadcast(new Intent(BaseResponse.SESSION_INVALID_ACTION));
            }
        });

        // 注册消息推送
        PushHelper.register(this);

        StartMapLoader.parseActivityConfig(StartMapLoader.readStartMapXml(getApplicationContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Needs AppState.init to have run, since it reads AppState.settings. With heartbeatEnabled
     * off, later heartbeat ticks send no request and only reschedule.
     */
    public static void notifyUser(Context context, boolean rememberUser,
                                  String user, boolean clearToken) {
        AppState.heartbeatEnabled = false;
        ActivityHelper notifier = AppState.settings;
        // When rememberUser is false, a previously saved login name stays as it was.
        if (rememberUser)
            notifier.saveLoginName(user);
        // When clearToken is true, the saved login password is overwritten; otherwise it is kept.
        if (clearToken)
            notifier.saveLoginPassword("");
    }
}
