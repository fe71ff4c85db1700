/*
 * Exercises the report lookup screens end to end. The path runs from the home tile ll_check
 * through the report-kind chooser to the query form, then on to list, detail, pay or discharge
 * screens, checking visible texts, toasts and records in Backend.store(). home() plants the login
 * and chosen hospital in preferences and launches the app, and queryScreen() opens a form of one
 * kind. submit() picks the patient through the member grid, fills the labelled rows, presses
 * submit and returns whichever screen results. Saved reports are checked in diskData, where
 * dataType is "0" for lab, "1" for imaging and "2" for discharge records; payment state is checked
 * in hospitalReports and reportPayments.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.my.androidlib.widget.CustomDatePicker;
import com.valdania.api.model.TestReportInfo;
import com.valdania.genuserclient.activity.ChooseReportTypeActivity;
import com.valdania.genuserclient.activity.DischargeRecordsDetailActivity;
import com.valdania.genuserclient.activity.Html5ViewActivity;
import com.valdania.genuserclient.activity.ImageCheckPayActivity;
import com.valdania.genuserclient.activity.ImageQueryActivity;
import com.valdania.genuserclient.activity.ImageReportDetailActivity;
import com.valdania.genuserclient.activity.ImageReportListActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SelectDate2Activity;
import com.valdania.genuserclient.activity.SelectHosInTestReportActivity;
import com.valdania.genuserclient.activity.SelectMemberActivity;
import com.valdania.genuserclient.activity.TestReportDescActivity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.ImageQueryItemView;
import com.valdania.genuserclient.view.TestReportItemView;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

/** J40–J45: hospital report lookup, the three report screens, paying to unlock, the report hospital. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Backend and host are made anew for each test; the login is stored in home() rather than
        // here.
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** Logged in as the seed account with the hospital chosen, on the home tab. */
    private Activity home(String hospitalId, String hospitalName) {
        // Writes the seed login and chosen hospital where start-up reads them, before
        // Main2Activity is launched.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        helper.putString("select_hos_id", hospitalId);
        helper.putString("select_hos_name", hospitalName);
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // Start-up may pass through several screens, so up to five settles wait for either the
        // home screen or the first-use guide over it.
        for (int i = 0; i < 5 && !(top instanceof ReminderActivity || top instanceof Main2Activity); i++) {
            top = host.settle();
        }
        // The guide appears on first use, and clicking its card image closes it.
        if (top instanceof ReminderActivity) {
            top.findViewById(R.id.iv_card_demo).performClick();
            top = host.settle();
        }
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        return top;
    }

    /** The home tile 检查报告, then the report kind (hab_biochemistry, hab_image or hab_cyjl). */
    private Activity queryScreen(int kind) {
        Activity top = click(home("H1001", "杭州市第一人民医院").findViewById(R.id.ll_check));
        assertTrue(String.valueOf(top), top instanceof ChooseReportTypeActivity);
        top = click(top.findViewById(kind));
        assertTrue(String.valueOf(top), top instanceof ImageQueryActivity);
        return top;
    }

    private Activity click(View view) {
        // performClick returns true only if the view had a click listener; the method then returns
        // the top activity once the main looper settles.
        assertTrue(view.performClick());
        return host.settle();
    }

    /** The query form's row with the label. */
    private ImageQueryItemView row(Activity query, String label) {
        // Rows are matched by their tv_name text. Every child of rl_container_item is cast to
        // ImageQueryItemView, so any other child type fails the cast.
        ViewGroup rows = query.findViewById(R.id.rl_container_item);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageQueryItemView row = (ImageQueryItemView) rows.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        // The error carries the visible texts, to show which labels the form did have.
        throw new AssertionError("no row " + label + " in " + host.visibleTexts());
    }

    /** Taps the item of a list or grid screen, as the user taps its row. */
    private Activity tapItem(AdapterView<?> list, int position) {
        // A fresh row view from the adapter carries the row's own click listener, so clicking it
        // acts like the user's tap rather than going through the list's item-click path.
        return click(list.getAdapter().getView(position, null, list));
    }

    /** Picks the patient through SelectMemberActivity, fills the other rows and submits. */
    private Activity submit(Activity query, String patientName, String... labelsAndValues) {
        // A null name skips the member picker and leaves the name row empty, for the validation
        // tests.
        if (patientName != null) {
            Activity members = click(row(query, "姓名").findViewById(R.id.tv_choose_patient));
            assertTrue(String.valueOf(members), members instanceof SelectMemberActivity);
            AdapterView<?> grid = members.findViewById(R.id.grid_mypatient);
            // Walks the grid's items until one has the patient's name; that name must be present
            // in the grid.
            int position = 0;
            while (!patientName.equals(((com.valdania.api.model.PatientInfo) grid.getAdapter().getItem(position)).getPatientName())) {
                position++;
            }
            // Tapping the member returns to the same query screen, whose name row now shows the
            // chosen patient.
            assertEquals(query, tapItem(grid, position));
            assertEquals(patientName, row(query, "姓名").gettxt());
        }
        // labelsAndValues alternates label and value; for example, "检查号", "DR20261205" sets that
        // row's text. An odd count fails on the missing value.
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            row(query, labelsAndValues[i]).gettxtView().setText(labelsAndValues[i + 1]);
        }
        return click(query.findViewById(R.id.btn_submit));
    }

    private JSONObject report(String searchId) {
        return Backend.store().find("hospitalReports", "searchId", searchId);
    }

    /** The user's cloud record ("diskData") whose field has the value. */
    private JSONObject saved(String field, String value) {
        return Backend.store().find("diskData", field, value);
    }

    @Test
    public void j40LabReportsOfThePatientWithinTheRange() {
        Activity query = queryScreen(R.id.hab_biochemistry);
        String texts = host.visibleTexts();
        // The lab form has a 条码号 row and a default range of 30 days.
        assertTrue(texts, texts.contains("检验报告") && texts.contains("条码号") && texts.contains("近30天内"));

        Activity top = submit(query, "张晓梅");
        assertTrue(String.valueOf(top), top instanceof ImageReportListActivity);
        AdapterView<?> list = top.findViewById(R.id.lv_report_list);
        // 张晓梅 has two lab reports in range. Their order is not asserted, so both type texts are
        // joined before the check.
        assertEquals(2, list.getAdapter().getCount());
        texts = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_type)).getText()
                + " " + ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_type)).getText();
        assertTrue(texts, texts.contains("血常规") && texts.contains("肝功能"));

        // Tapping a list row opens that report's detail.
        top = tapItem(list, 1);
        assertTrue(String.valueOf(top), top instanceof TestReportDescActivity);
    }

    @Test
    public void j40RefusedEntriesStayOnTheForm() {
        Activity query = queryScreen(R.id.hab_biochemistry);
        // Without a patient, the form stays on top and shows the name toast.
        assertEquals(query, submit(query, null));
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());

        Activity picker = click(query.findViewById(R.id.et_start_time_info));
        assertTrue(String.valueOf(picker), picker instanceof SelectDate2Activity);
        CustomDatePicker datePicker = picker.findViewById(R.id.datepicker);
        // A start 31 days back is one day past the allowed span; setSelectedDate's checked
        // exception is turned into a test failure.
        String start = java.time.LocalDate.now().minusDays(31).toString();
        try {
            datePicker.setSelectedDate(start, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(query, click(picker.findViewById(R.id.button_ok)));
        // LocalDate's yyyy-MM-dd text is rebuilt the way the form shows it: the first four
        // characters as the year, characters 5 and 6 as the month and the rest as the day,
        // followed by 年, 月 and 日 in turn.
        assertEquals(start.substring(0, 4) + "年" + start.substring(5, 7) + "月" + start.substring(8) + "日",
                ((TextView) query.findViewById(R.id.et_start_time_info)).getText().toString());

        // With a name given, the range check refuses the 31-day span and keeps the form on top.
        assertEquals(query, submit(query, "张晓梅"));
        assertEquals("查询时间跨度不能超过30天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j40NoMatchingReportAndAnEndedSession() {
        Activity query = queryScreen(R.id.hab_image);
        // An exam number with no match still opens the list screen, which shows the 暂无报告 toast.
        Activity top = submit(query, "张晓梅", "检查号", "NO-SUCH");
        assertTrue(String.valueOf(top), top instanceof ImageReportListActivity);
        assertEquals("暂无报告", ShadowToast.getTextOfLatestToast());

        // Back on the form, clearing the tokens makes the resubmitted query fail its session, and
        // the app goes to login.
        host.back();
        Backend.store().tokens().clear();
        top = click(query.findViewById(R.id.btn_submit));
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }

    @Test
    public void j40TileOfAHospitalWithoutReports() {
        // H1002 has no report lookup open, so the tile shows a hint screen instead of the chooser.
        Activity top = click(home("H1002", "杭州市中医院").findViewById(R.id.ll_check));
        assertTrue(String.valueOf(top), top instanceof NotOpenHintActivity);
        assertTrue(host.visibleTexts().contains("该医院暂未开通检查报告查询"));
    }

    @Test
    public void j41ImagingReportShownAndSaved() throws Exception {
        // An exam number that matches one report opens its detail directly, skipping the list.
        Activity top = submit(queryScreen(R.id.hab_image), "张伟", "检查号", "DR20261205");
        assertTrue(String.valueOf(top), top instanceof ImageReportDetailActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("姓名：张伟") && texts.contains("腰椎退行性改变。") && texts.contains("放射科DR室"));

        // Saving marks report R1002 with hasSave "1", hides the save button and adds a diskData
        // record owned by user 10001.
        top = click(top.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, top.findViewById(R.id.tv_save).getVisibility());
        assertEquals("1", report("R1002").optString("hasSave"));
        assertEquals("10001", saved("examineNumber", "DR20261205").optString("userId"));
        assertEquals("1", saved("examineNumber", "DR20261205").optString("dataType"));

        // The viewer does not open on the first settle, so the test polls up to 20 times, 300 ms
        // apart, settling each time.
        click(top.findViewById(R.id.tv_read));
        for (int i = 0; i < 20 && !(host.top() instanceof Html5ViewActivity); i++) {
            Thread.sleep(300);
            host.settle();
        }
        assertTrue(host.visibleTexts(), host.top() instanceof Html5ViewActivity);
        // The viewer's URL ends with the report's studyPk.
        assertTrue(host.top().getIntent().getStringExtra(Html5ViewActivity.URL_FLAG).endsWith("studyPk=1.2.156.1001.2"));
    }

    @Test
    public void j42ResultThatCantBeSetAgainstItsRangeShownAsGiven() {
        // The row is bound directly, without a screen: an abnormal flag and a "<5.0" range that
        // the result cannot be set against still leave the result shown as given, 6.2.
        TestReportItemView row = new TestReportItemView(RuntimeEnvironment.getApplication());
        TestReportInfo item = new TestReportInfo();
        item.setType("1");
        item.setAbnormal("hh");
        item.setRefRange("<5.0");
        item.setResult("6.2");
        row.bind(item);
        assertEquals("6.2", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void j42LabReportFoundByScannedBarcodeShownAndSaved() {
        Activity query = queryScreen(R.id.hab_biochemistry);
        // The scan icon opens CaptureActivity. Its code field is reached by position, as child 1
        // of the content view's first child, and its confirm control is sibling 2.
        Activity scanner = click(row(query, "条码号").findViewById(R.id.iv_scan));
        assertTrue(String.valueOf(scanner), scanner instanceof CaptureActivity);
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        input.setText("B1001");
        // Confirming returns the code to the same form's 条码号 row.
        assertEquals(query, click(((ViewGroup) input.getParent()).getChildAt(2)));
        assertEquals("B1001", row(query, "条码号").gettxt());

        // A barcode match opens the lab detail directly, with the result 112 shown marked by ↓.
        Activity top = submit(query, "张晓梅");
        assertTrue(String.valueOf(top), top instanceof TestReportDescActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("血红蛋白") && texts.contains("112↓") && texts.contains("6.5") && texts.contains("心血管内科")
                && texts.contains("温馨提示：本报告仅对所检标本负责"));

        click(top.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Lab reports are saved with dataType "0" and found by their bgdh, L1001.
        assertEquals("0", saved("bgdh", "L1001").optString("dataType"));

        // The back key is sent as a key event, not through host.back(), and the form is on top
        // again after it.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof ImageQueryActivity);
    }

    @Test
    public void j43DischargeRecordShownAndSaved() {
        // A 住院号 match opens the discharge record, whose body is loaded into a WebView as data; the
        // shadow keeps the last loadDataWithBaseURL call.
        Activity top = submit(queryScreen(R.id.hab_cyjl), "张伟", "住院号", "ZY0001");
        assertTrue(String.valueOf(top), top instanceof DischargeRecordsDetailActivity);
        WebView page = top.findViewById(R.id.wv);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("腰椎间盘突出症"));

        click(top.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Discharge records are saved with dataType "2" and found by bingliId.
        assertEquals("2", saved("bingliId", "Z1001").optString("dataType"));
    }

    @Test
    public void j44UnpaidReportStaysLocked() {
        // 张晓梅's imaging report needs payment, so the pay screen opens with a price of 15.0.
        Activity top = submit(queryScreen(R.id.hab_image), "张晓梅");
        assertTrue(String.valueOf(top), top instanceof ImageCheckPayActivity);
        assertTrue(host.visibleTexts().contains("立即支付 ￥15.0"));

        // Each submit records one attempt in reportPayments, first 1 and then 2, while R1001's
        // hasPay stays "0".
        click(top.findViewById(R.id.btn_submit));
        assertTrue(host.visibleTexts().contains("支付失败"));
        assertEquals(1, Backend.store().list("reportPayments").length());
        assertEquals("0", report("R1001").optString("hasPay"));

        // piv_item2 switches to the second pay option; that attempt fails as well and does not
        // open the detail.
        top.findViewById(R.id.piv_item2).performClick();
        Activity wechat = click(top.findViewById(R.id.btn_submit));
        assertTrue(host.visibleTexts().contains("支付失败"));
        assertEquals(2, Backend.store().list("reportPayments").length());
        assertFalse(String.valueOf(wechat), wechat instanceof ImageReportDetailActivity);
        assertEquals("0", report("R1001").optString("hasPay"));
    }

    @Test
    public void j44PaidReportOpensItsDetail() throws Exception {
        Activity top = submit(queryScreen(R.id.hab_image), "张晓梅");
        assertTrue(String.valueOf(top), top instanceof ImageCheckPayActivity);
        click(top.findViewById(R.id.btn_submit));
        // the Alipay stand-in's own answer (cancelled) comes from the app's pay thread: wait for it,
        // so that the thread is done before the paid answer below
        for (int i = 0; i < 20 && !host.visibleTexts().contains(top.getString(R.string.title_dlg_pay_fail)); i++) {
            Thread.sleep(300);
            host.settle();
        }

        // Paid from the test: the pay server's notice marks the report, Alipay answers 9000.
        report("R1001").put("hasPay", "1");
        // handler is private to ImageCheckPayActivity, so it is read by reflection from the screen
        // under test; message 1 carries the pay answer to it on the main looper.
        Field field = ImageCheckPayActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(top);
        handler.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
        // Settling runs the handler, which shows the 支付成功 dialog.
        host.settle();
        assertTrue(host.visibleTexts().contains("支付成功"));

        // 确定 on the pay screen's 支付成功 dialog, whichever dialog came last
        android.app.AlertDialog paid = null;
        // dialogsOf lists this screen's dialogs, including the earlier fail dialog; matching the
        // title through the shadow picks the success dialog.
        for (android.app.Dialog dialog : AppHost.dialogsOf(top)) {
            if (dialog instanceof android.app.AlertDialog && top.getString(R.string.title_dlg_pay_success)
                    .equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
                paid = (android.app.AlertDialog) dialog;
            }
        }
        assertTrue(host.visibleTexts(), paid != null);
        // Its positive button leads to the detail of the report that is now paid.
        paid.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        top = host.settle();
        assertTrue(top + "\n" + host.visibleTexts(), top instanceof ImageReportDetailActivity);
        assertTrue(host.visibleTexts().contains("双肺CT平扫未见明显异常。"));
    }

    @Test
    public void j45ReportHospitalChosenFromItsList() {
        home("H1001", "杭州市第一人民医院");
        // The report hospital list is opened directly after home. It has three entries and leaves
        // out H1002, which has no reports.
        Activity top = host.launch(new Intent(RuntimeEnvironment.getApplication(), SelectHosInTestReportActivity.class));
        AdapterView<?> list = top.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(host.visibleTexts().contains("杭州市中医院"));

        // Item 1 opens the chooser for 宁波市第二医院, and that hospital's lab form shows its fee text.
        top = tapItem(list, 1);
        assertTrue(String.valueOf(top), top instanceof ChooseReportTypeActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("宁波市第二医院") && texts.contains("影像报告"));

        top = click(top.findViewById(R.id.hab_biochemistry));
        assertTrue(String.valueOf(top), top instanceof ImageQueryActivity);
        assertTrue(host.visibleTexts().contains("检验报告每份收费3元"));
    }
}
