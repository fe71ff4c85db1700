/*
 * Handles messages from a push SDK. onMessage parses the "body" extra as JSON into a UMessage,
 * logs its fields and passes it to UTrack.trackMsgClick. It then posts a notification whose tap
 * opens Main2Activity, carrying the message's custom field. The notification manager and id
 * counter are static, so every instance in the process shares them. Any exception, such as a body
 * that is not valid JSON, is caught and printed, and then no notification is shown.
 */
package com.valdania.genuserclient.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.Main2Activity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class UMPushIntentService extends UmengMessageService {
    private static final String logTag = UMPushIntentService.class.getName();
    /**
     * Fetched on the first message and reused afterwards.
     */
    private static NotificationManager notificationManager;
    private static int notificationId = 0;
    private boolean notified = false;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            UMessage umessage = new UMessage(new JSONObject(message));
            UmLog.d(logTag, "message=" + message);    //消息体
            UmLog.d(logTag, "custom=" + umessage.custom); //自定义消息
            UmLog.d(logTag, "title=" + umessage.title); //标题
            UmLog.d(logTag, "text=" + umessage.text); //内容

            UTrack.getInstance(getApplicationContext()).trackMsgClick(umessage);

            if(notificationManager == null) {
                notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
            }
            // The first message gets id 1, and after Integer.MAX_VALUE the counter wraps to 0
            // instead of overflowing to a negative value.
            if (notificationId == Integer.MAX_VALUE) {
                notificationId = 0;
            } else {
                notificationId = notificationId + 1;
            }

            //make the notification id distinct
            final int currentNotificationId = notificationId;
            notified = true;

            Intent mainIntent = new Intent(context, Main2Activity.class);
            mainIntent.putExtra(Main2Activity.EXTRA_MSG_BOX_ID, umessage.custom);

            // The id doubles as the request code, so with FLAG_UPDATE_CURRENT each notification
            // gets its own PendingIntent. An id reused after wrapping would update the earlier
            // intent's extra.
            PendingIntent contentIntent = PendingIntent.getActivity(context, currentNotificationId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(new Date().getTime())
                    .setTicker(umessage.title)
                    .setContentTitle(umessage.title)
                    .setContentText(umessage.text)
                    .setContentIntent(contentIntent)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .build();

            // Notifications are keyed by tag and id. A random tag means a new one never replaces
            // an earlier notification, even when the id repeats.
            notificationManager.notify(UUID.randomUUID().toString(), currentNotificationId, notification);

        } catch (Exception e) {//handle the unexpected message format
            e.printStackTrace();
        }
    }
}
