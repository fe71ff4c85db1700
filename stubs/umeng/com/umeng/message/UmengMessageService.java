// Stand-in (not the real SDK) for the Umeng push SDK, com.umeng.message: a push service.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng push SDK's message service (push service: not rebuilt). The app
 * subclasses it; each Intent that PushAgent hands on (the message JSON in the "body" extra)
 * reaches the subclass's onMessage on the service's worker thread.
 */
public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
