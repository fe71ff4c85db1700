/*
 * Detects a repeated tap within a 1500 ms window. The first tryEnter passes key to ToastUtil.show
 * and returns false, and any further call before a Timer thread resets count returns true. The
 * reset goes through a Handler bound to the Looper of the thread that built the guard, so count is
 * cleared on that thread.
 */
package com.my.androidlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 连续点击检测：首次调用返回false，延时后重置点击计数
 */
public class ClickGuard {

    private String key;
    private int count;
    private Context context;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                count = 0;
            }
        }
    };
    private int delayMillis = 1500;

    public ClickGuard(Context context, String _key) {
        this.context = context;
        key = _key;
    }

    /**
     * @return 是否已经进入下次点击场景
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean tryEnter() {
        boolean result = true;
        count++;
        if (count == 1) {
            result = false;
            ToastUtil.show(context, key);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, delayMillis);
        }
        return result;
    }

}
