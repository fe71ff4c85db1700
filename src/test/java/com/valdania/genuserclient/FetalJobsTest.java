/*
 * Exercises fetal-heart monitoring end to end through AppHost, a fresh Backend for each test, and
 * Robolectric shadows. It covers binding a pregnant woman by SMS code, the hub and its settings,
 * finding the rented monitor over Bluetooth, recording samples written into the Bluetooth socket,
 * uploading and paying for a consultation, listing and replaying records, and renewing the
 * monitor's rent. The private helpers build on one another: logIn and openBoundHub reach the hub,
 * searchMonitor and startRecording reach the monitor screen, and feed pushes samples through the
 * socket taken from BluetoothService by reflection. Tests also edit Backend store rows directly to
 * set up server-side states.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.babyfunactivity.AssociatedSettingsActivity;
import com.valdania.genuserclient.activity.babyfunactivity.BindPregnantWomanActivity;
import com.valdania.genuserclient.activity.babyfunactivity.BluetoothConnectionActivity;
import com.valdania.genuserclient.activity.babyfunactivity.ConsultRecordsActivity;
import com.valdania.genuserclient.activity.babyfunactivity.MonitorActivity;
import com.valdania.genuserclient.activity.babyfunactivity.FetalDevelopmentActivity;
import com.valdania.genuserclient.activity.babyfunactivity.FetalMonitorResultActivity;
import com.valdania.genuserclient.activity.babyfunactivity.DeviceRenewedRentActivity;
import com.valdania.genuserclient.activity.babyfunactivity.LeaseDetailActivity;
import com.valdania.genuserclient.activity.babyfunactivity.LeaseRecordActivity;
import com.valdania.genuserclient.activity.WebViewActivity;
import com.valdania.lzbaseapp.views.LeaseRecordItem;
import com.valdania.genuserclient.activity.babyfunactivity.LorraLorPayActivity;
import com.valdania.genuserclient.activity.babyfunactivity.PregnancyDateActivity;
import com.valdania.genuserclient.database.RecordDao;
import com.valdania.genuserclient.entity.LocalMonitorEntity;
import com.valdania.genuserclient.service.BluetoothService;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.InputView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotro.user.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** J59-J68: fetal heart monitoring and the monitor's rent, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FetalJobsTest {

    /**
     * Created again before each test, so activities, dialogs, Bluetooth devices and services
     * belong to one test's host only.
     */
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // The Backend starts before the host is built so the app's first requests reach it, and it
        // is stopped after each test, so store edits such as rent or consult status changes are
        // made on a Backend started for that test.
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The seed account logged in through the launcher, as after an earlier start. */
    private void logIn() {
        // The saved name and password let the launcher sign in by itself, as for a returning user.
        // The store checks below expect this account's user id to be 10001.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class));
    }

    private Activity open(Class<? extends Activity> screen) {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private Activity click(int id) {
        // The click runs on the current top activity, and the activity on top after settling is
        // returned, which may be a screen the click started.
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    /** The back key as the phone delivers it: down, then up. */
    private Activity back() {
        // Both events go through the top activity's dispatch, as a real key press does, so back
        // handling tied to either action runs.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return host.settle();
    }

    private static JSONObject gravida(String id) {
        // Reads the gravida row straight from the store, so tests see the server's binding rather
        // than what the app shows.
        return Backend.store().find("gravidas", "gravidaId", id);
    }

    /** The hub unbound, then the bound gravida read through the bind screen, back on the hub with her dates. */
    private Activity openBoundHub() {
        logIn();
        open(PregnancyDateActivity.class);
        assertTrue(host.visibleTexts().contains("未绑定"));
        Activity top = click(R.id.tv_monitor);
        assertTrue(String.valueOf(top), top instanceof BindPregnantWomanActivity);
        return back();
    }

    @Test
    public void j59OverviewShowsDatesAndDevelopment() {
        Activity top = openBoundHub();
        assertTrue(String.valueOf(top), top instanceof PregnancyDateActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("2027-03-01"));
        top = click(R.id.baby_height_layout);
        assertTrue(String.valueOf(top), top instanceof FetalDevelopmentActivity);
        assertEquals(10, ((ListView) top.findViewById(R.id.lv_fetal_development)).getCount());

        // a later visit: the stored development data, nothing newer on the server, the days again
        back();
        back();
        open(PregnancyDateActivity.class);
        // Reopening the hub must give exactly the same texts, so the stored copy yields the same
        // dates and development data.
        assertEquals(texts, host.visibleTexts());
    }

    /** The bind screen with G1001 unbound: the confirm dialog's OK. */
    private Activity unbind() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPregnantWomanActivity.class);
        // With this useFlag value the screen shows the bound gravida, and its submit button raises
        // a confirm dialog whose positive button unbinds her.
        host.launch(intent.putExtra("useFlag", "griavdainfo"));
        click(R.id.btn_submit);
        ((android.app.AlertDialog) host.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        return host.settle();
    }

    /** Name and mobile from the patient list, the SMS code sent, the code typed and the bind confirmed. */
    private void bind(boolean rightCode) {
        // Choosing the first patient in the list fills in the name and mobile.
        Activity list = click(R.id.btn_select_woman);
        ((ListView) list.findViewById(R.id.lv_patient)).getChildAt(0).performClick();
        host.settle();
        click(R.id.btn_resend_validatecode);
        // The code is read from the store's smsCodes row for the seed mobile, so the test types
        // exactly what the server issued. A wrong code is the issued one plus one, wrapped to six
        // digits: 123456 becomes 123457, and 999999 becomes 000000, so it never equals the issued
        // code.
        int code = Integer.parseInt(Backend.store().find("smsCodes", "mobile", "13800000000").optString("code"));
        ((InputView) host.top().findViewById(R.id.inv_validate_code)).setText(
                String.format("%06d", rightCode ? code : (code + 1) % 1000000));
        click(R.id.btn_submit);
        // Submitting raises a dialog, and its confirm button completes the bind request.
        host.dialog().findViewById(R.id.bt_sure_no_operation).performClick();
        host.settle();
    }

    @Test
    public void j60UnbindThenBindThroughPatientListAndSmsCode() {
        unbind();
        // Unbinding clears the row's userId on the server. Binding with the right code sets it
        // back to the seed user and refills AppState.gravidaList.
        assertEquals("", gravida("G1001").optString("userId"));
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.visibleTexts().contains("绑定孕妇信息"));

        bind(true);
        assertEquals("10001", gravida("G1001").optString("userId"));
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("孕妇信息") && texts.contains("宁波市第二医院") && texts.contains("解除绑定"));
        assertEquals("G1001", AppState.gravidaList.get(0).getGravidaId());
    }

    @Test
    public void j60WrongCodeShowsServerMessageAndStaysUnbound() {
        unbind();
        bind(false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", gravida("G1001").optString("userId"));
    }

    @Test
    public void j61MonitorLengthStoredAndGravidaEditReached() {
        openBoundHub();
        Activity top = click(R.id.linlayout_settings);
        assertTrue(String.valueOf(top), top instanceof AssociatedSettingsActivity);
        assertTrue(host.visibleTexts().contains("20分钟"));
        click(R.id.tf_monitoring_length);
        Dialog dialog = host.dialog();
        ListView lengths = dialog.findViewById(R.id.lv_reason);
        // The third entry of the length list is the one that sets AppState.settings to 40 minutes,
        // up from the 20 shown at first. The choice is then confirmed with OK.
        shadowOf(lengths).performItemClick(2);
        dialog.findViewById(R.id.bt_ok_reason).performClick();
        host.settle();
        assertEquals(40, AppState.settings.getMonitorLength());
        assertTrue(host.visibleTexts().contains("40分钟"));

        top = click(R.id.tf_woman_info);
        assertTrue(String.valueOf(top), top instanceof BindPregnantWomanActivity);
        assertTrue(host.visibleTexts().contains("解除绑定"));
    }

    /** The hub's monitor button, the rented monitor's number from the server, Bluetooth turned on and the search run. */
    private Activity searchMonitor(String deviceName) {
        openBoundHub();
        Activity top = click(R.id.tv_monitor);
        assertTrue(String.valueOf(top), top instanceof BluetoothConnectionActivity);
        // The server reports the rented monitor as a dashed number, while the device advertises a
        // name such as LCFHM_A1260017. The tests rely on only the last eight characters, A1260017,
        // being compared.
        assertTrue(host.visibleTexts().contains("LC-FHM-A1260017"));
        // A shadow device with a fixed address and the given name is added to the host's Bluetooth
        // devices, so the search can find it.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(deviceName);
        host.bluetoothDevices.add(device);
        return click(R.id.iv_bluetooth);
    }

    @Test
    public void j62MonitorFoundByLastEightCharactersOpensMonitor() {
        searchMonitor("LCFHM_A1260017");
        assertEquals(1, host.outside.size());
        shadowOf((ListView) host.top().findViewById(R.id.lv_bluelist)).performItemClick(0);
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MonitorActivity);
        // Choosing the found device opens the monitor screen and stores its advertised name in
        // AppState.deviceName.
        assertEquals("LCFHM_A1260017", AppState.deviceName);
    }

    @Test
    public void j62BluetoothOffOtherDeviceOrNoRentIsRefused() throws Exception {
        // Bluetooth stays off: no search, the monitor is not connected
        host.allowBluetooth = false;
        searchMonitor("LCFHM_B9990001");
        // With allowBluetooth off the adapter stays disabled. Tapping the list leaves the
        // connection screen on top, with the not-found prompt in a dialog that is dismissed before
        // the next step.
        assertFalse(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        shadowOf((ListView) host.top().findViewById(R.id.lv_bluelist)).performItemClick(0);
        assertTrue(host.settle() instanceof BluetoothConnectionActivity);
        assertTrue(host.visibleTexts().contains("未搜索到设备，请确认设备已开启"));
        host.dialog().dismiss();

        // on, but only another device in reach
        host.allowBluetooth = true;
        // A device whose last eight characters differ is not taken as the monitor, so the same
        // prompt appears.
        click(R.id.iv_bluetooth);
        assertTrue(host.visibleTexts().contains("未搜索到设备，请确认设备已开启"));

        // After the rent's status is changed in the store, reopening the connection screen from
        // the hub shows the no-monitor message instead of a device number.
        Backend.store().find("rents", "rentId", "1001").put("rentStatus", 5);
        host.top().finish();
        host.settle();
        Activity top = click(R.id.tv_monitor);
        assertTrue(String.valueOf(top), top instanceof BluetoothConnectionActivity);
        assertTrue(host.visibleTexts().contains("未检测到胎心监护设备"));
    }

    /** J62's way to the monitor screen, the recording started from its first dialog. */
    private Activity startRecording() {
        searchMonitor("LCFHM_A1260017");
        shadowOf((ListView) host.top().findViewById(R.id.lv_bluelist)).performItemClick(0);
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MonitorActivity);
        ((android.app.AlertDialog) host.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        return host.settle();
    }

    @Test
    public void j63TwentyMinutesRecordedDrawnSavedAndKept() throws Exception {
        Activity top = startRecording();
        // Eight samples at 142 are enough for the live heart-rate view to show that value.
        feed(8, 142);
        host.settle();
        assertEquals("142", ((TextView) top.findViewById(R.id.tv_fhrvalue)).getText().toString());
        // This tops the total up to 20*60*4 = 4800 samples. The saved sample time of 1200 seconds
        // means four samples a second, and the audio file's 19200 bytes mean four bytes per
        // sample. Reaching twenty minutes saves the record and offers the consult action.
        feed(20 * 60 * 4 - 8, 138);
        host.settle();
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("咨询医生"));
        // The local database holds one row for user 10001 and gravida G1001, with a non-empty JSON
        // file of the samples next to the audio file.
        java.util.List<LocalMonitorEntity> rows = new RecordDao(top).queryRecords("10001", -1, "G1001");
        assertEquals(1, rows.size());
        assertEquals(1200, rows.get(0).getSampleTime());
        assertTrue(new File(rows.get(0).getJsonFileName()).length() > 0);
        assertEquals(20 * 60 * 4 * 4, new File(rows.get(0).getAudioFileName()).length());
    }

    /** J63's twenty minutes recorded, then the question asked and both files uploaded. */
    private Activity recordAndAsk(String question) throws Exception {
        startRecording();
        feed(20 * 60 * 4, 140);
        host.settle();
        // The action button asks for the question in a dialog, and confirming it starts both file
        // uploads.
        click(R.id.tv_action);
        Dialog ask = host.dialog();
        ((TextView) ask.findViewById(R.id.edit_text)).setText(question);
        ask.findViewById(R.id.bt_sure).performClick();
        // the uploads run on the upload service's threads: settle until the pay prompt is up
        for (int i = 0; i < 20 && !host.visibleTexts().contains("是否前往支付"); i++) {
            host.settle();
        }
        return host.top();
    }

    @Test
    public void j64RecordingUploadedAskedAndOpenedForPayment() throws Exception {
        recordAndAsk("请医生判读这次监护");
        // The upload creates a new monitor row, M1003, next to the seeded ones. Its JSON starts
        // with the first sample's heart rate, and its Base64 audio decodes to the same 19200 bytes
        // written locally.
        JSONObject monitor = Backend.store().find("monitors", "monitorId", "M1003");
        assertEquals("请医生判读这次监护", monitor.optString("consultContent"));
        assertTrue(monitor.optString("jsonData").startsWith("[{\"fhr1\":140"));
        assertEquals(20 * 60 * 4 * 4, java.util.Base64.getDecoder().decode(monitor.optString("audioData")).length);
        Dialog consult = host.dialog();
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("费用¥25"));
        // Confirming the fee dialog opens the pay screen with the amount, the question and the
        // reply-time note. Backing out returns to the monitor screen, which now offers payment,
        // and its consult view shows the question.
        consult.findViewById(R.id.bt_sure).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof LorraLorPayActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("¥ 25.0") && texts.contains("请医生判读这次监护") && texts.contains("24小时内"));

        top = back();
        assertTrue(String.valueOf(top), top instanceof MonitorActivity);
        assertTrue(host.visibleTexts().contains("支付咨询费"));
        top = click(R.id.tv_consult);
        assertTrue(String.valueOf(top), top instanceof FetalMonitorResultActivity);
        assertTrue(host.visibleTexts().contains("请医生判读这次监护"));
    }

    /** The hub's records item: the server's list, newest first. */
    private ListAdapter openRecords() {
        openBoundHub();
        Activity top = click(R.id.linlayout_record);
        assertTrue(String.valueOf(top), top instanceof ConsultRecordsActivity);
        // PullToRefreshListView wraps the list's adapter in a HeaderViewListAdapter. Unwrapping it
        // gives a count of records only, without header or footer rows.
        ListView list = ((PullToRefreshListView) top.findViewById(R.id.lv_recordlist)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The button of the list's row (去支付 / 查看回复). */
    private Activity rowButton(ListAdapter records, int position) {
        // The row is built fresh through getView with no convert view or parent, and its button's
        // click runs even though the row is not attached to the list.
        View row = records.getView(position, null, null);
        row.findViewById(R.id.btn_resend_validatecode).performClick();
        return host.settle();
    }

    @Test
    public void j66RecordsListedAndDoctorsReadingShown() {
        ListAdapter list = openRecords();
        assertEquals(2, list.getCount());
        // The asserted weeks fit a 280-day term counted back from the due date: a record 79 days
        // before it is on day 201, which is 28 weeks 5 days, and one 83 days before it is on day
        // 197, which is 28 weeks 1 day.
        String texts = host.visibleTexts();
        // each in the pregnancy's week on the day it was recorded (12-12 and 12-08, due 2027-03-01)
        assertTrue(texts, texts.contains("去支付") && texts.contains("查看回复") && texts.contains("28周5天") && texts.contains("28周1天"));
        // Row 1 is the answered record, and its button leads to the result screen with the
        // doctor's reading.
        Activity top = rowButton(list, 1);
        assertTrue(String.valueOf(top), top instanceof FetalMonitorResultActivity);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("最近胎动偏少") && texts.contains("反应型"));
    }

    /** A touch on the chart with one finger per x given, all at the same height. */
    private static MotionEvent touch(int action, float... xs) {
        // Each finger gets its index as pointer id, the given x and a fixed y of 50, so an action
        // that carries pointer index 1 in its bits refers to the second x.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void j67RecordDownloadedThenReplayed() {
        // M1001's row: no files on the phone yet, so both are fetched before the replay opens
        openRecords().getView(1, null, null).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MonitorActivity);
        // Downloads go under external storage, in a folder named from the package, then lorralor,
        // then the gravida id, with one JSON and one WAV file named by gravida and monitor id.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), top.getPackageName() + "/lorralor/G1001");
        assertEquals(76001, new File(folder, "G1001_M1001.json").length());
        assertEquals(2000, new File(folder, "G1001_M1001.wav").length());
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("张晓梅") && texts.contains("00:00/02:05") && texts.contains("查看回复"));

        // played: the chart runs on through the downloaded samples, the heart rate shown
        click(R.id.iv_play);
        // Playing moves the clock off 00:00 and feeds the heart-rate view from the downloaded
        // samples.
        assertFalse(host.visibleTexts().contains("00:00/02:05"));
        assertTrue(((TextView) top.findViewById(R.id.tv_fhrvalue)).getText().toString().startsWith("14"));

        // the phone turned: the replay is laid out again
        top = host.rotate();
        assertTrue(String.valueOf(top), top instanceof MonitorActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("00:00/02:05"));

        // a gesture that a scrolling parent takes over leaves no finger behind: a drag then moves the replay
        View chart = top.findViewById(R.id.bhm_chart);
        // The sequence is a first finger down, a second finger, then a cancel. Unless the cancel
        // drops both fingers, the next single-finger drag from 200 to 120 is not taken as a drag
        // and the clock stays at 00:00.
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 260));
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 200, 260));
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120));
        chart.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120));
        host.settle();
        assertFalse(host.visibleTexts(), host.visibleTexts().contains("00:00/02:05"));

        // two fingers drawn together zoom out, step by step, to the smallest scale
        for (int i = 0; i < 3; i++) {
            // Each round starts the fingers 200 apart and ends them 180 apart, a pinch of one
            // zoom-out step. Three rounds reach the smallest scale, which the chart reports with
            // the min_size toast.
            chart.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
            chart.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
            chart.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 290));
            chart.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 290));
            chart.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110));
            host.settle();
        }
        assertEquals(top.getString(R.string.min_size), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j65PayAnsweredUnpaidByAlipayAndWeChat() {
        // Row 0 is the unpaid record M1002, and its button opens the pay screen for that
        // consultation.
        rowButton(openRecords(), 0);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LorraLorPayActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("¥ 25.0") && texts.contains("晚上感觉宫缩") && texts.contains("24小时内"));
        // The first submit uses the default payment way and raises a failure dialog. piv_item2
        // switches to WeChat, whose entry activity shows the failure as well, and the server keeps
        // consultStatus at "0".
        click(R.id.btn_submit);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("支付失败"));
        host.dialog().dismiss();

        click(R.id.piv_item2);
        Activity top = click(R.id.btn_submit);
        assertTrue(String.valueOf(top), top instanceof WXPayEntryActivity);
        assertTrue(host.visibleTexts().contains("支付失败"));
        assertEquals("0", Backend.store().find("monitors", "monitorId", "M1002").optString("consultStatus"));
    }

    @Test
    public void j65PaidByWeChatLeadsToRecords() throws Exception {
        rowButton(openRecords(), 0);
        click(R.id.piv_item2);
        click(R.id.btn_submit);
        // Confirming the WeChat dialog sends the user off to pay. The store is then marked paid,
        // and the WeChat entry screen is relaunched with a pay response and error code 0, so it
        // shows success, and its confirm leads to the records list.
        host.dialog().findViewById(R.id.bt_sure_no_operation).performClick();
        host.settle();
        // paid: the server has the payment's notice, WeChat answers errCode 0
        Backend.store().find("monitors", "monitorId", "M1002").put("consultStatus", "1");
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("wxapi_standin_resp_type", 5).putExtra("wxapi_standin_err_code", 0);
        host.launch(paid);
        assertTrue(host.visibleTexts().contains("支付成功"));
        host.dialog().findViewById(R.id.bt_sure_no_operation).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof ConsultRecordsActivity);
    }

    /** The first view of the type under view, depth first. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself before its children and returns the first match in depth-first
        // order, or null when nothing matches. For a view that is not a ViewGroup the loop ends at
        // once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void j68RentListedDetailedAndRenewalOrderedUnpaid() {
        openBoundHub();
        Activity top = click(R.id.linlayout_lease);
        assertTrue(String.valueOf(top), top instanceof LeaseRecordActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("租赁中") && texts.contains("已完成") && texts.contains("LC-FHM-A1260017"));
        // The lease list shows one active and one finished rent. Clicking the first
        // LeaseRecordItem in the window opens its detail, where the replacement record can be
        // expanded.
        find(top.getWindow().getDecorView(), LeaseRecordItem.class).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof LeaseDetailActivity);
        click(R.id.inv_replce_record);
        assertTrue(host.visibleTexts().contains("设备无法开机，已更换"));

        top = click(R.id.btn_rent);
        assertTrue(String.valueOf(top), top instanceof DeviceRenewedRentActivity);
        texts = host.visibleTexts();
        // The renewal screen starts on a 150 yuan package for thirty days from the rent's next
        // start, with a 500 yuan deposit.
        assertTrue(texts, texts.contains("150.0元") && texts.contains("押金：500.0元") && texts.contains("2027-01-01~2027-01-30"));
        // the half-month package instead: its price and dates, and the renewal ordered with it
        click(R.id.tlew_select_package);
        // The view with id 2 in the package dialog picks the half-month package, and the renewal
        // stored later carries comboId "2".
        host.dialog().findViewById(2).performClick();
        host.settle();
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("80.0元") && texts.contains("2027-01-01~2027-01-15"));
        click(R.id.tv_text2);
        // The agreement link starts WebViewActivity. The shadow's next started intent gives its
        // URL for the check, and back then returns to the renewal screen.
        Intent agreement = shadowOf(top).getNextStartedActivity();
        assertTrue(agreement.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/fetal/lease_agreement.html"));
        host.settle();
        back();
        // Ticking the agreement and generating the payment code creates the renewal rent on the
        // server even though payment fails. The new row has parentRentId 1001, rentStatus 1, the
        // first date shown, the half-month combo and 80 yuan.
        click(R.id.iv_checked);
        click(R.id.btn_generate_qrcode);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("支付失败"));
        JSONObject renewal = Backend.store().find("rents", "parentRentId", "1001");
        assertEquals(1, renewal.optInt("rentStatus"));
        assertEquals("20270101", renewal.optString("startDate"));
        assertEquals("2", renewal.optString("comboId"));
        assertEquals("80", renewal.optString("paidRentAmountYuan"));

        // The backs lead out to the hub, where reopening the lease list shows the new rent as not
        // yet opened.
        host.dialog().dismiss();
        back();
        back();
        back();
        click(R.id.linlayout_lease);
        assertTrue(host.visibleTexts().contains("待开通"));
    }

    @Test
    public void j63MonitorLostBeforeTwoMinutesLeadsBackToConnecting() throws Exception {
        startRecording();
        // the monitor sends from a thread of its own, then goes: the socket's next read fails
        Thread monitor = new Thread(() -> {
            try {
                feed(8, 142);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        monitor.start();
        // join waits until the bytes are written, and the three-second sleep gives the app's
        // reading side time to reach the failed read before settling. Far fewer than two minutes
        // of samples were sent, so the screen asks to reconnect, and its positive button returns
        // to the connection screen.
        monitor.join();
        Thread.sleep(3000);
        host.settle();
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("蓝牙未连接，是否开始连接设备？"));
        ((android.app.AlertDialog) host.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.settle() instanceof BluetoothConnectionActivity);
    }

    private BluetoothSocket monitorSocket() throws Exception {
        // BluetoothService keeps its socket in a private field named socket, read here by
        // reflection from the service the host runs, so this lookup depends on that field name.
        java.lang.reflect.Field field = BluetoothService.class.getDeclaredField("socket");
        field.setAccessible(true);
        return (BluetoothSocket) field.get(host.service(BluetoothService.class));
    }

    /** Samples in the decoder stand-in's format (FHR, TOCO, AFM, flags with battery 3) through the monitor's socket. */
    private void feed(int samples, int fhr) throws Exception {
        // Bytes written to the shadow socket's input feeder are what the app reads from the
        // socket, so this works only once the service has connected, as after startRecording.
        java.io.OutputStream out = shadowOf(monitorSocket()).getInputStreamFeeder();
        byte[] bytes = new byte[samples * 4];
        for (int i = 0; i < samples; i++) {
            // Each sample takes four bytes: the heart rate, then 20 and 5, then the flags byte.
            // The cast keeps the low eight bits, so a rate such as 142 keeps its bit pattern.
            bytes[i * 4] = (byte) fhr;
            bytes[i * 4 + 1] = 20;
            bytes[i * 4 + 2] = 5;
            bytes[i * 4 + 3] = 0x30;
        }
        out.write(bytes);
        out.flush();
    }
}
