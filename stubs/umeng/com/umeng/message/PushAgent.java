// Stand-in (not the real SDK) for the Umeng push SDK, com.umeng.message: a push service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's agent (push service: not rebuilt). Registration answers on
 * the main thread with a device token made once per install; aliases are kept in memory. There is
 * no push channel: deliverMessage takes the place of one and hands a message JSON on to the
 * service class the app set, as an Intent with the JSON in the "body" extra.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<String, String>();
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void addAlias(String alias, String aliasType, final UTrack.ICallBack callback) {
        aliases.put(aliasType, alias);
        answer(callback, true, "alias added: " + alias);
    }

    public void removeAlias(String alias, String aliasType, final UTrack.ICallBack callback) {
        boolean removed = alias != null && alias.equals(aliases.get(aliasType));
        if (removed) {
            aliases.remove(aliasType);
        }
        answer(callback, removed, removed ? "alias removed: " + alias : "no such alias: " + alias);
    }

    /**
     * Where the push channel would hand a message in: starts the app's message service with it.
     * Returns false when the app set no service class.
     */
    public boolean deliverMessage(String messageJson) {
        if (serviceClass == null) {
            return false;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra("body", messageJson);
        context.startService(intent);
        return true;
    }

    private void answer(final UTrack.ICallBack callback, final boolean success, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(success, message);
            }
        });
    }
}
