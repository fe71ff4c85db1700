/*
 * Exercises the my cloud screens against Backend, which is started with a fresh AppHost before
 * each test and stopped after it, even when the test fails. The tests reach each entry through
 * launchLoggedIn and openCloud and act on views found by type and index with views and item. They
 * press dialogs through confirm and then check deletes and saves by reading Backend's diskData and
 * myStudies lists directly. Each press is followed by host.settle, which runs the app until it is
 * quiet and returns the top screen that the assertions read.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.utilities.activity.MyCloudActivity;
import com.valdania.utilities.activity.MyCloudRisAndLisActivity;
import com.valdania.utilities.activity.RisReportDetailActivity;
import com.valdania.utilities.activity.Html5ViewActivity;
import com.valdania.utilities.activity.LisReportDetailActivity;
import com.valdania.utilities.activity.MyCloudRisAndLisResultActivity;
import com.valdania.utilities.activity.MyCloudRisAndLisSearchActivity;
import com.valdania.utilities.activity.PatientListActivity;
import com.valdania.utilities.activity.SelectDate2Activity;
import com.valdania.utilities.view.PatientItemOfList;
import com.my.androidlib.widget.CustomDatePicker;
import com.valdania.utilities.activity.CaseDocumentActivity;
import com.valdania.utilities.activity.CaseDocumentDetailActivity;
import com.valdania.utilities.activity.CaseDocumentSearchActivity;
import com.valdania.utilities.view.CaseDocumentListItem;
import com.valdania.utilities.activity.DicomCloudListActivity;
import com.valdania.utilities.activity.DicomCloudResultListActivity;
import com.valdania.utilities.activity.DicomCloudSearchActivity;
import com.valdania.utilities.activity.ImageReportActivity;
import com.valdania.utilities.activity.WebViewActivity;
import com.valdania.utilities.view.DicomItemView;
import com.valdania.utilities.view.MyCloudLisReportItem;
import com.valdania.utilities.view.MyCloudRisReportItem;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** J32-J35: my cloud (saved reports, case documents, cloud films, a web report saved) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Backend is started here for every test, so each test runs against its own server
        // instance.
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** A returning user (stored login, home guide seen) from the launcher: the home tab, logged in. */
    private Activity launchLoggedIn() {
        // The stored name and password plus home set to "1" make the launcher treat the user as
        // returning. The assertion message carries the visible texts so a failure shows which
        // screen it stopped on.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        helper.putString("home", "1");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        assertTrue(top + "\n" + host.visibleTexts(), top instanceof Main2Activity);
        return top;
    }

    /** From the home tab, its 我的云 tile, then the entry named by its id. */
    private Activity openCloud(int entry) {
        // Reuses a home tab already on top instead of relaunching. For example, j35 comes back
        // from the web page to Main2Activity, and j32EndedSession keeps the session it just
        // cleared.
        Activity top = host.top() instanceof Main2Activity ? host.top() : launchLoggedIn();
        top.findViewById(R.id.ll_cloud).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MyCloudActivity);
        top.findViewById(entry).performClick();
        return host.settle();
    }

    /** The shown views of the type under the root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Collects in pre-order, a parent before its children and children in index order, so
        // index 0 is the first match in layout order. A matching view inside a hidden group is
        // skipped, because isShown requires every ancestor to be visible.
        List<T> found = new ArrayList<>();
        if (root.isShown() && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private <T extends View> T item(Class<T> type, int index) {
        // Indexes the current top screen's shown views of the type; fewer matches than the index
        // throws IndexOutOfBoundsException.
        return views(host.top().getWindow().getDecorView(), type).get(index);
    }

    /** The first shown text view that reads exactly the text. */
    private TextView text(String text) {
        // Matches the whole text, not a part of it, so 检验报告 does not find a longer label. On no
        // match it fails with everything visible.
        for (TextView view : views(host.top().getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(text + " not shown in\n" + host.visibleTexts());
    }

    /** The date picker screen the press opens: picks the date, presses OK. */
    private void pickDate(View opener, String date) throws Exception {
        // The picker opens as its own screen. Setting the date and pressing OK closes it, and
        // settle brings back the screen the opener belongs to.
        opener.performClick();
        Activity picker = host.settle();
        assertTrue(String.valueOf(picker), picker instanceof SelectDate2Activity);
        ((CustomDatePicker) picker.findViewById(R.id.datepicker)).setSelectedDate(date, false);
        picker.findViewById(R.id.button_ok).performClick();
        host.settle();
    }

    /** Presses OK on the open confirm dialog and runs until the app is quiet. */
    private Activity confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return host.settle();
    }

    private static boolean stored(String field, String value) throws Exception {
        // A match on any record is enough; optString yields an empty string for a record without
        // the field.
        JSONArray records = Backend.store().list("diskData");
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.getJSONObject(i).optString(field))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j32ReportsListDetailFilmAndDelete() throws Exception {
        // The list shows both saved examination reports, CT20240301 and MR20240410.
        openCloud(R.id.eiv_examine_test_report);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("CT20240301") && texts.contains("MR20240410"));

        item(MyCloudRisReportItem.class, 0).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof RisReportDetailActivity);
        String detail = host.visibleTexts();
        // each label once, with its value
        assertTrue(detail, detail.contains("胸部CT平扫未见异常。") && detail.contains("\n姓名：张晓梅\n") && !detail.contains("\n姓名：\n"));
        // a turned screen shows the same report
        top = host.rotate();
        assertEquals("姓名：张晓梅", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        host.back();

        // the cloud film button shows for the hospital that has cloud films only
        assertEquals(1, views(host.top().getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> v.getId() == R.id.btn_cloud_film).count());
        // Item 0 is CT20240301 of hospital H1001, so the film page URL carries both values.
        item(MyCloudRisReportItem.class, 0).findViewById(R.id.btn_cloud_film).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof Html5ViewActivity);
        assertTrue(top.getIntent().getStringExtra(Html5ViewActivity.EXTRA_URL).contains("/cloud/film.html?hosId=H1001&accessNumber=CT20240301"));
        host.back();

        // Switches to the lab report list, where item 0 is LIS20240305.
        text("检验报告").performClick();
        host.settle();
        item(MyCloudLisReportItem.class, 0).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof LisReportDetailActivity);
        detail = host.visibleTexts();
        assertTrue(detail, detail.contains("血红蛋白") && detail.contains("108↓") && detail.contains("6.5")
                && detail.contains("报告单号：LIS20240305") && !detail.contains("\n门诊号：\n")
                // a range with no '-' shows the result without an arrow
                && detail.contains("\n4.2\n<5.2\n"));
        host.back();

        // A long press opens the delete confirm. After it the record is gone from diskData and the
        // reloaded list keeps LIS20240412.
        item(MyCloudLisReportItem.class, 0).performLongClick();
        confirm();
        assertFalse(stored("bgdh", "LIS20240305"));
        texts = host.visibleTexts();
        assertTrue(texts, !texts.contains("LIS20240305") && texts.contains("LIS20240412"));
    }

    @Test
    public void j32SearchByPatientAndDates() throws Exception {
        openCloud(R.id.eiv_examine_test_report);
        assertTrue(host.visibleTexts().contains("检查检验报告") && host.top().findViewById(R.id.iv_right).isShown());
        host.top().findViewById(R.id.iv_right).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof MyCloudRisAndLisSearchActivity);

        search.findViewById(R.id.tv_select_patient).performClick();
        Activity patients = host.settle();
        assertTrue(String.valueOf(patients), patients instanceof PatientListActivity);
        // Chooses the first patient row through the ListView's item click, the path a real tap
        // takes, with its position worked out from the row view.
        ListView list = views(patients.getWindow().getDecorView(), ListView.class).get(0);
        View first = views(list, PatientItemOfList.class).get(0);
        list.performItemClick(first, list.getPositionForView(first), 0);
        host.settle();
        // With the patient and the 2024-01-01 to 2024-12-31 range, only CT20240301 is returned.
        pickDate(search.findViewById(R.id.vtla_check_time_start), "2024-01-01");
        pickDate(search.findViewById(R.id.vtla_check_time_end), "2024-12-31");
        search.findViewById(R.id.submit).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MyCloudRisAndLisResultActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("CT20240301") && !texts.contains("MR20240410"));

        // deleting the only result leaves the empty list; turned, its refresh asks again
        item(MyCloudRisReportItem.class, 0).performLongClick();
        confirm();
        assertFalse(stored("examineNumber", "CT20240301"));
        // Rotating recreates the result screen. Its refresh view stays shown after a new request,
        // since nothing is left to list.
        top = host.rotate();
        assertTrue(top.findViewById(R.id.tv_f5).isShown());
        top.findViewById(R.id.tv_f5).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MyCloudRisAndLisResultActivity && top.findViewById(R.id.tv_f5).isShown());
        // Two backs return through the search to the report list, which now shows MR20240410
        // without the deleted CT20240301.
        host.back();
        host.back();
        texts = host.visibleTexts();
        assertTrue(texts, !texts.contains("CT20240301") && texts.contains("MR20240410"));
    }

    @Test
    public void j32SearchRefusesNoConditionAndReversedDates() throws Exception {
        openCloud(R.id.eiv_examine_test_report);
        host.top().findViewById(R.id.iv_right).performClick();
        Activity search = host.settle();
        // An empty search is refused with a toast before any request.
        search.findViewById(R.id.submit).performClick();
        host.settle();
        assertEquals("请至少填写一项查询条件", ShadowToast.getTextOfLatestToast());

        // The end date is set first, then the start is moved a month past it. The refusal toast
        // appears straight after the press, before settle, and the search screen stays open.
        pickDate(search.findViewById(R.id.vtla_check_time_start), "2024-05-01");
        pickDate(search.findViewById(R.id.vtla_check_time_end), "2024-05-01");
        pickDate(search.findViewById(R.id.vtla_check_time_start), "2024-06-01");
        search.findViewById(R.id.submit).performClick();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() instanceof MyCloudRisAndLisSearchActivity);
    }

    /** Presses the list's row as a tap does. */
    private static void tapRow(ListView list, View row) {
        // Passes id 0, since the tests act on row position, not on row ids.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void j33CaseDocumentsDetailAndDelete() throws Exception {
        openCloud(R.id.eiv_case_document);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("杭州市第一人民医院, 出院小结") && texts.contains("宁波市第二医院, 入院记录"));

        ListView list = views(host.top().getWindow().getDecorView(), ListView.class).get(0);
        // The detail page is filled with loadDataWithBaseURL, so its content is read from the
        // shadow's last loaded data, not from a URL.
        tapRow(list, item(CaseDocumentListItem.class, 0));
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof CaseDocumentDetailActivity);
        WebView page = views(top.getWindow().getDecorView(), WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("因胸闷入院"));
        host.back();

        // Row 1 is the 入院记录 document BL7202. After the confirm it leaves both diskData and the
        // list, with a 删除成功 toast.
        item(CaseDocumentListItem.class, 1).performLongClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("bingliId", "BL7202"));
        assertFalse(host.visibleTexts().contains("入院记录"));
    }

    @Test
    public void j33SearchByCaseType() throws Exception {
        openCloud(R.id.eiv_case_document);
        assertTrue(host.visibleTexts().contains("我的病历") && host.top().findViewById(R.id.iv_right).isShown());
        host.top().findViewById(R.id.iv_right).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof CaseDocumentSearchActivity);
        search.findViewById(R.id.case_type).performClick();
        // The type list lives in a dialog. Clicking position 1 with a null view picks the second
        // type, which limits the results to 出院小结.
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_reason);
        types.performItemClick(null, 1, 0);
        search.findViewById(R.id.submit).performClick();
        Activity top = host.settle();
        // top != search confirms submit left the search screen for a results screen of type
        // CaseDocumentActivity.
        assertTrue(String.valueOf(top), top instanceof CaseDocumentActivity && top != search);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("出院小结") && !texts.contains("入院记录"));
    }

    @Test
    public void j33SearchClosesWithoutCaseTypes() throws Exception {
        // Removing the entry under "2" from examineTypes leaves the search without types, so the
        // search button only shows a toast and the list stays on top.
        Backend.store().object("examineTypes").remove("2");
        openCloud(R.id.eiv_case_document);
        host.top().findViewById(R.id.iv_right).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof CaseDocumentActivity);
        assertEquals("没有该类型的分类", ShadowToast.getTextOfLatestToast());
    }

    private static boolean inMyCloud(String studyId) throws Exception {
        // Film studies belong to the user through myStudies links matched by studyId; a delete
        // must remove the link.
        JSONArray links = Backend.store().list("myStudies");
        for (int i = 0; i < links.length(); i++) {
            if (studyId.equals(links.getJSONObject(i).optString("studyId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j34CloudFilmsStatusReportFilmAndDelete() throws Exception {
        openCloud(R.id.eiv_dicom);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("CT20240301") && texts.contains("MR20240410"));

        item(DicomItemView.class, 0).findViewById(R.id.btn_read).performClick();
        host.settle();
        // The read press starts a delayed step. Advancing the main looper three seconds lets it
        // run before the next screen is checked, and the toast text is put in the message in case
        // it stopped with a message instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity top = host.settle();
        assertTrue(top + " " + ShadowToast.getTextOfLatestToast(), top instanceof Html5ViewActivity);
        assertTrue(top.getIntent().getStringExtra(Html5ViewActivity.EXTRA_URL).endsWith("/study/view.html?hospitalId=H1001&studyPk=ST1001"));
        host.back();

        item(DicomItemView.class, 0).findViewById(R.id.btn_report).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof ImageReportActivity);
        texts = host.visibleTexts();
        // The report screen shows the report text and title, never an empty 报告医生 line, and the
        // outpatient number MZ240301.
        assertTrue(texts, texts.contains("胸部CT平扫未见异常。") && texts.contains("胸部CT平扫报告") && !texts.contains("\n报告医生：\n")
                && texts.contains("门诊号：MZ240301"));
        host.back();

        item(DicomItemView.class, 0).findViewById(R.id.btn_cloud_film).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof Html5ViewActivity);
        assertTrue(top.getIntent().getStringExtra(Html5ViewActivity.EXTRA_URL).contains("/cloud/film.html?hosId=H1001"));
        host.back();

        // Item 1 is study ST2001 (MR20240410); deleting it removes its myStudies link and its row.
        item(DicomItemView.class, 1).findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(inMyCloud("ST2001"));
        assertFalse(host.visibleTexts().contains("MR20240410"));
    }

    @Test
    public void j34StatusNotReadyShowsServerMessage() {
        openCloud(R.id.eiv_dicom);
        // Study 1 is not ready, so after the delay the list stays on top and shows the server's
        // message.
        item(DicomItemView.class, 1).findViewById(R.id.btn_read).performClick();
        host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(host.settle() instanceof DicomCloudListActivity);
        assertEquals("影像正在准备中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j34SearchByAccessNumber() {
        openCloud(R.id.eiv_dicom);
        assertTrue(host.visibleTexts().contains("我的影像") && host.top().findViewById(R.id.iv_right).isShown());
        host.top().findViewById(R.id.iv_right).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof DicomCloudSearchActivity);
        ((EditText) search.findViewById(R.id.access_number).findViewById(R.id.et_input)).setText("MR2024");
        search.findViewById(R.id.submit).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof DicomCloudResultListActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("MR20240410") && !texts.contains("CT20240301"));
    }

    @Test
    public void j35WebReportSavedShowsInMyCloud() throws Exception {
        launchLoggedIn();
        // The report page is served by Backend on its current port, so the URL is built at run
        // time.
        String url = "http://127.0.0.1:" + Backend.port() + "/cloud/report.html";
        Activity page = host.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, url).putExtra(WebViewActivity.EXTRA_ACT_TYPE, 1)
                .putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_check_report)
                .putExtra(WebViewActivity.EXTRA_REPORT_TYPE, "1"));
        assertEquals(url, shadowOf(views(page.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("检查报告"));
        // The save action must sit on the right half of the toolbar.
        assertTrue(text("保存").getLeft() > page.findViewById(R.id.toolbar).getWidth() / 2);
        text("保存").performClick();
        host.settle();
        assertEquals("报告已保存到我的云盘", ShadowToast.getTextOfLatestToast());
        // Saving adds a diskData record with examineNumber DR20240520 and hides the save action so
        // it cannot be pressed twice.
        assertTrue(stored("examineNumber", "DR20240520"));
        assertFalse(host.visibleTexts().contains("保存"));

        // Back returns to the home tab, so openCloud reuses it, and the saved report appears in
        // the report list.
        host.back();
        openCloud(R.id.eiv_examine_test_report);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("DR20240520"));
    }

    @Test
    public void j32EndedSessionShowsServerMessage() {
        launchLoggedIn();
        // Tokens are cleared after logging in, so only the cloud list request meets the ended
        // session; it shows the server's message and lists nothing.
        Backend.store().tokens().clear();
        openCloud(R.id.eiv_examine_test_report);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(host.visibleTexts().contains("CT20240301"));
    }
}
