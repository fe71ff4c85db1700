/*
 * Checks the message box on the bottom bar's 消息 tab and push notifications, against a local
 * Backend whose "messages", "devices" and tokens the tests read and change. home() logs in through
 * stored credentials and waits until the launcher settles on the home tab. From there the tests
 * open the message list, read rows through the inner ListView, and follow details, edit mode and
 * pulls. Each change is then confirmed on both sides: the unread badge and the texts on screen in
 * the app, and msgState or the row's absence in the store. Push tests deliver a message to
 * PushAgent, then launch the saved intent of the resulting notification as the system would.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.message.PushAgent;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.MsgDetailActivity;
import com.valdania.genuserclient.activity.PatientRegOrderDetail2Activity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.lzbaseapp.views.AppBaseListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;

/** J57–J58: the message box with its unread badge, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private AppHost host;

    /**
     * The server starts before the host, giving each test its own store and seed messages.
     */
    @Before
    public void startServer() throws Exception {
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The launcher, logged in as the seed account, on the home tab. */
    private Activity home() {
        // Stored before launching, so the launcher logs in as this account without any form.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // Launching may pass through other screens first, so this settles up to five times until
        // the guide or home tab is on top; otherwise the assertion below fails with the screen
        // reached.
        for (int i = 0; i < 5 && !(top instanceof ReminderActivity || top instanceof Main2Activity); i++) {
            top = host.settle();
        }
        if (top instanceof ReminderActivity) {
            top.findViewById(R.id.iv_card_demo).performClick();
            top = host.settle();
        }
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        return top;
    }

    /** The 消息 tab of the bottom bar. */
    private Activity messageTab(Activity main) {
        // The bottom bar's items are found by the view id 3 inside bottom_item; badge() looks up
        // the same item.
        return click(main.findViewById(R.id.bottom_item).findViewById(3));
    }

    private Activity click(View view) {
        assertTrue(view.performClick());
        return host.settle();
    }

    /** The badge on the bottom bar's 消息 item, "" when hidden. */
    private static String badge(Activity main) {
        TextView flag = main.findViewById(R.id.bottom_item).findViewById(3).findViewById(R.id.new_flag);
        // A hidden badge reads as "" even if it still holds an old count, so "" means no unread
        // count is shown.
        return flag.getVisibility() == View.VISIBLE ? flag.getText().toString() : "";
    }

    @SuppressWarnings("unchecked")
    private static AppBaseListView<?> list(Activity main) {
        return (AppBaseListView<?>) main.findViewById(R.id.lv_viewpager_item);
    }

    /** The row of the message list, as the user taps it. */
    private View row(Activity main, int position) {
        // The pull-to-refresh wrapper holds the real ListView. populateItems lays its rows out so
        // getChildAt works, and the header count is added so that position 0 is the first message.
        android.widget.ListView inner = (android.widget.ListView) list(main).getInnerListView().getRefreshableView();
        shadowOf(inner).populateItems();
        return inner.getChildAt(position + inner.getHeaderViewsCount());
    }

    private static JSONObject message(String id) {
        // Looks up by "recieveBoxId" as the store spells it; a deleted message gives null, which
        // the deletion checks rely on.
        return Backend.store().find("messages", "recieveBoxId", id);
    }

    @Test
    public void j57ReadFoldAndDeleteMessages() {
        Activity main = home();
        messageTab(main);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("张伟预约杭州市第一人民医院骨科") && texts.contains("视频门诊将于12月16日")
                && !texts.contains("另一个用户"));
        // Three of the account's seeded messages start unread.
        assertEquals("3", badge(main));

        Activity detail = click(row(main, 0));
        assertTrue(String.valueOf(detail), detail instanceof MsgDetailActivity);
        assertTrue(host.visibleTexts().contains("张伟预约杭州市第一人民医院骨科"));
        // Opening the first row marks message 50005 read on the server.
        assertEquals(1, message("50005").optInt("msgState"));

        // Folding down moves the detail to the next message in the list.
        click(detail.findViewById(R.id.iv_folddown));
        // the advice to come in person opens its video order
        click(detail.findViewById(R.id.bt_look_offline));
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("建议理疗，两周后复查。"));
        // Back returns to the same detail; folding down again reaches 50003, which is marked read
        // as well.
        host.back();
        click(detail.findViewById(R.id.iv_folddown));
        assertTrue(host.visibleTexts().contains("视频门诊将于12月16日"));
        assertEquals(1, message("50003").optInt("msgState"));
        Activity order = click(detail.findViewById(R.id.bt_look_video));
        assertTrue(String.valueOf(order), order instanceof PatientRegOrderDetail2Activity);
        assertEquals("20231002", order.getIntent().getStringExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID));
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("待视频") && host.visibleTexts().contains("进入诊室"));
        host.back();

        // Deleting removes the message from the server, and the detail moves on to another message
        // instead of closing.
        click(detail.findViewById(R.id.iv_msg_delete));
        assertNull(message("50003"));
        assertTrue(host.visibleTexts().contains("报告已出"));

        // The back key is sent to the detail itself so its own key handling runs. Home then shows
        // the refreshed list, and the badge is 3 unread minus the two opened, which gives "1".
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main, host.settle());
        texts = host.visibleTexts();
        assertTrue(texts, !texts.contains("视频门诊将于12月16日") && texts.contains("张伟预约杭州市第一人民医院骨科"));
        assertEquals("1", badge(main));
    }

    @Test
    public void j57TurnedDetailShowsAndDeletesTheMessageViewed() {
        Activity main = home();
        messageTab(main);
        Activity detail = click(row(main, 0));
        click(detail.findViewById(R.id.iv_folddown));
        // After one fold-down, rotating recreates the detail; it must still show the message
        // folded to and delete that one, 50004, rather than the first one opened.
        detail = host.rotate();
        assertEquals("线下就诊通知", ((TextView) detail.findViewById(R.id.tv_msg_detail_title)).getText().toString());
        click(detail.findViewById(R.id.iv_msg_delete));
        assertNull(message("50004"));
        assertNotNull(message("50005"));
        assertEquals("视频门诊提醒", ((TextView) detail.findViewById(R.id.tv_msg_detail_title)).getText().toString());
    }

    @Test
    public void j57BulkEditMarksAndDeletesWithTheBadge() {
        Activity main = home();
        messageTab(main);
        View bottomBar = main.findViewById(R.id.bottom_item);
        // The edit button sits in the message fragment's view, the fragment tagged "2".
        View edit = ((Main2Activity) main).getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.tv_right_text);
        click(edit);
        // Edit mode hides the bottom bar and shows the bulk action bar.
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_downpart).getVisibility());

        // With nothing selected, marking read only shows a toast and stays in edit mode.
        click(main.findViewById(R.id.tv_msg_read));
        assertTrue(ShadowToast.showedToast("请先选择消息"));

        // Selecting all and marking read updates every message on the server, leaves edit mode and
        // clears the badge.
        click(main.findViewById(R.id.tv_check_all));
        click(main.findViewById(R.id.tv_msg_read));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(1, message("50001").optInt("msgState"));
        assertEquals(1, message("50005").optInt("msgState"));
        assertEquals("", badge(main));

        click(edit);
        // In edit mode a row tap selects the row, here the second message, 50004, and delete
        // removes only that one, as the store's length shows.
        click(row(main, 1));
        click(main.findViewById(R.id.tv_msg_delete));
        assertNull(message("50004"));
        assertEquals(5, Backend.store().list("messages").length());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j57PullingLoadsTheNewerAndTheOlderPage() throws Exception {
        Activity main = home();
        messageTab(main);
        // Copies 50001 under the new id 50007 with new content; the badge going from 3 to 4 shows
        // that the copy counts as unread.
        Backend.store().list("messages").put(new JSONObject(message("50001").toString())
                .put("recieveBoxId", "50007").put("msgContent", "您的检查报告已可查看。"));
        PullToRefreshBase<ListView> pull = list(main).getInnerListView();
        // Reads the list's private refresh listener so the test can call the pull-down and pull-up
        // callbacks directly, without simulating a drag.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> gesture =
                (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull);

        // Pulling down fetches newer messages, so the new one appears above the first seed
        // message.
        gesture.onPullDownToRefresh(pull);
        host.settle();
        String texts = host.visibleTexts();
        int added = texts.indexOf("您的检查报告已可查看。");
        assertTrue(texts, added >= 0 && added < texts.indexOf("张伟预约杭州市第一人民医院骨科"));
        assertEquals("4", badge(main));

        // Pulling up loads the older page; the welcome message appearing only once shows that rows
        // already shown are not added again.
        gesture.onPullUpToRefresh(pull);
        host.settle();
        texts = host.visibleTexts();
        assertEquals(texts, texts.indexOf("欢迎使用掌上医院"), texts.lastIndexOf("欢迎使用掌上医院"));
    }

    @Test
    public void j57EndedSessionShowsTheServersMessage() {
        Activity main = home();
        // Clearing the server's tokens ends the session, so opening the tab gets the server's
        // expiry message as a toast and no list.
        Backend.store().tokens().clear();
        messageTab(main);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertTrue(!host.visibleTexts().contains("欢迎使用掌上医院"));
    }

    @Test
    public void j58PushNotificationOpensTheMessage() throws Exception {
        home();
        // Logging in registers this device with the server under the seed user, with a non-empty
        // device id.
        JSONObject device = Backend.store().find("devices", "userId", "10001");
        assertTrue(String.valueOf(device), device != null && !device.optString("deviceId").isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        // The body's "custom" field carries the message id, and deliverMessage returning true
        // shows the push was accepted.
        assertTrue(PushAgent.getInstance(app).deliverMessage(new JSONObject().put("body", new JSONObject()
                .put("title", "视频门诊提醒").put("text", "您预约的视频门诊将于明天开始").put("custom", "50003")).toString()));
        host.settle();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("视频门诊提醒", shadowOf(notifications.get(0)).getContentTitle().toString());

        // The notification's PendingIntent holds the intent to open, launched with NEW_TASK as the
        // system does from outside any activity.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        Activity top = host.launch(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(String.valueOf(top), top instanceof MsgDetailActivity);
        assertTrue(host.visibleTexts().contains("视频门诊将于12月16日下午2:00开始"));
        Activity order = click(top.findViewById(R.id.bt_look_video));
        assertEquals("20231002", order.getIntent().getStringExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID));
    }

    @Test
    public void j58PushOfADeletedMessageShowsTheServersMessage() throws Exception {
        home();
        // Removes the store's first message before a push naming 50001 arrives; opening the
        // notification then stays on the home tab and shows the server's not-found message.
        Backend.store().list("messages").remove(0);
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).deliverMessage(new JSONObject().put("body", new JSONObject()
                .put("title", "欢迎使用").put("text", "欢迎").put("custom", "50001")).toString());
        host.settle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Activity top = host.launch(shadowOf(notification.contentIntent).getSavedIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        assertTrue(ShadowToast.showedToast("消息不存在或已删除"));
    }
}
