package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.OrderDetailActivity;
import com.valdania.genuserclient.activity.OrderNoteActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.WriteDataActivity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.MyCheckBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import backend.Backend;

/** J46-J52: image-text consultations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

    private AppHost host;

    @Before
    public void startServer() throws Exception {
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The launcher with the seed account's stored login, past the first-use guide. */
    private void login() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        helper.putString("select_hos_id", "H1001");
        helper.putString("select_hos_name", "杭州市第一人民医院");
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        assertTrue(host.top() + "\n" + host.visibleTexts(), host.top() instanceof ReminderActivity);
        host.top().findViewById(R.id.iv_card_demo).performClick();
        host.settle();
    }

    private Activity open(Class<? extends Activity> screen, Intent extras) {
        return host.launch(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** The first shown view of the top screen (or its dialog) that the test accepts. */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type, Predicate<T> test) {
        View found = find(host.top().getWindow().getDecorView(), type, test);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = find(dialog.getWindow().getDecorView(), type, test);
            }
        }
        return (T) found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> View find(View view, Class<T> type, Predicate<T> test) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && test.test((T) view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text (or the clickable row around it) and runs until the app is quiet. */
    private Activity tap(String text) {
        View view = find(TextView.class, v -> v.getText().toString().trim().equals(text));
        assertNotNull(text + " in\n" + host.visibleTexts(), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return host.settle();
    }

    private Activity tap(int id) {
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    private static void type(View field, String text) {
        EditText edit = field instanceof EditText ? (EditText) field : find(field, EditText.class);
        edit.setText(text);
    }

    private static EditText find(View root, Class<EditText> type) {
        return (EditText) find(root, type, v -> true);
    }

    private static JSONObject order(String orderId) {
        return Backend.store().find("orders", "orderId", orderId);
    }

    /** WriteDataActivity as the doctor's consult button opens it, through the notice page. */
    private Activity writeData() {
        login();
        Activity note = open(OrderNoteActivity.class, new Intent()
                .putExtra(WriteDataActivity.actTypeExtra, "02").putExtra(OrderNoteActivity.EXTRA_DOCTOR_ID, "D1001"));
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) note.findViewById(R.id.wv_order_note)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/orderNotice.htm?hospitalId=H1001&type=02"));
        return tap(R.id.btn_submit);
    }

    @Test
    public void j46RequestCreatesOrderAndShowsIt() throws Exception {
        Activity top = writeData();
        assertTrue(String.valueOf(top), top instanceof WriteDataActivity);
        tap(R.id.inv_replce_patient);
        tap("张伟");
        tap(R.id.inv_query);
        find(MyCheckBox.class, b -> b.findViewById(R.id.tv_name) != null
                && "复诊".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString())).getCheckBox().performClick();
        tap("确定");
        type(top.findViewById(R.id.iv_illness), "腰椎间盘突出");
        type(top.findViewById(R.id.et_illness_des), "腰痛三年，近一月加重，久坐后左腿麻木，想咨询治疗方案。");
        type(top.findViewById(R.id.et_allergic), "无");
        top = tap(R.id.btn_submit);

        assertTrue(top + " " + ShadowToast.getTextOfLatestToast() + "\n" + host.visibleTexts(), top instanceof OrderDetailActivity);
        JSONObject order = order("20240007");
        assertEquals("P2002", order.getString("patientId"));
        assertEquals("D1001", order.getString("docId"));
        assertEquals("6", order.getString("orderStatus"));
        assertEquals(1, order.getInt("objectiveType"));
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("20240007") && texts.contains("张伟"));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
