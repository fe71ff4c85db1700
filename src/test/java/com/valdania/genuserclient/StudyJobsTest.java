/*
 * Drives the app under Robolectric against a local Backend that is started before each test and
 * stopped after it, through an AppHost that launches screens, settles them and records the intents
 * the app sends outside itself in host.outside. The helpers set up each starting point.
 * launchLoggedIn seeds stored credentials so the launcher lands on Main2Activity. scan goes
 * through the home tab's scan button and types a Backend URL into the scanner. openMyStudies opens
 * the cloud study list. The tests assert which screen the app routes to, and they read the Backend
 * store directly to check saves and deletes. waitFor sleeps in real time for screens that are
 * reached only after timed polling.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.valdania.genuserclient.activity.DicomAndJPGActivity;
import com.valdania.genuserclient.activity.DicomReadyActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.DoctorListActivity;
import com.valdania.genuserclient.activity.Html5ViewActivity;
import com.valdania.genuserclient.activity.ImageAndDicomActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.SelfDicomCloudActivity;
import com.valdania.genuserclient.activity.Dicom2DImageActivity;
import com.valdania.genuserclient.activity.DownloadApkActivity;
import com.valdania.genuserclient.activity.ImageReportActivity;
import com.valdania.genuserclient.activity.ImageViewActivity2;
import com.valdania.genuserclient.view.DicomItemView2;
import com.valdania.genuserclient.activity.DicomInformationActivity;
import com.valdania.genuserclient.activity.QueryDicomListActivity;
import com.valdania.genuserclient.activity.QueryDicomParamsActivity;
import com.my.androidlib.widget.CustomDatePicker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.json.JSONArray;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.util.ActivityHelper;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** J36-J39: QR codes, viewing a study, my own cloud studies, finding and saving a study, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /**
     * A new AppHost is made for each test after the server starts, so the screen stack and the
     * list of outgoing intents never carry over between tests.
     */
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // The server must be running before any screen is launched, because scan builds its URLs
        // from Backend.port().
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** A returning user (stored login, home guide seen) from the launcher: the home tab, logged in. */
    private Activity launchLoggedIn() {
        // The stored login name and password let the launcher log in by itself; the "home" key set
        // to "1" is what lets the launcher land straight on Main2Activity.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        helper.putString("home", "1");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // When the assertion fails, the message includes the visible texts, which shows the screen
        // that appeared instead.
        assertTrue(top + "\n" + host.visibleTexts(), top instanceof Main2Activity);
        return top;
    }

    /** The home tab's scan, the scanner reading the text (a path of the stand-in), and what the app opens for it. */
    private Activity scan(String path) {
        // scan reuses the home tab when it is already on top, so a test can call home() and then
        // scan again without logging in a second time.
        Activity home = host.top() instanceof Main2Activity ? host.top() : launchLoggedIn();
        home.findViewById(R.id.iv_scan).performClick();
        // settle runs pending work and returns whatever screen is on top; the scanner must be
        // CaptureActivity for the typed-text path to exist.
        Activity scanner = host.settle();
        assertTrue(String.valueOf(scanner), scanner instanceof CaptureActivity);
        // The scanner's first EditText takes the code's text, which is a full URL on the local
        // port, so the app resolves it from the server's answer for that path; the first Button
        // submits it.
        CloudJobsTest.views(scanner.getWindow().getDecorView(), EditText.class).get(0)
                .setText("http://127.0.0.1:" + Backend.port() + path);
        CloudJobsTest.views(scanner.getWindow().getDecorView(), Button.class).get(0).performClick();
        return host.settle();
    }

    /** Closes screens down to the home tab. */
    private void home() {
        // The loop finishes each top screen until Main2Activity is on top. It has no bound, so
        // Main2Activity must be somewhere below in the stack.
        while (!(host.top() instanceof Main2Activity)) {
            host.top().finish();
            host.settle();
        }
    }

    @Test
    public void j36ScanDoctorCodeOpensDoctor() {
        // The id query parameter of the scanned URL must reach DoctorDetailActivity unchanged as
        // its DOCTOR_ID extra.
        Activity top = scan("/qr/doctor?id=D1001");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        assertEquals("D1001", top.getIntent().getStringExtra(DoctorDetailActivity.DOCTOR_ID));
    }

    @Test
    public void j36EachUrlTypeTakesItsRoute() {
        // Each /qr path selects a different route. home() between the scans returns to the home
        // tab, so every scan starts from its scan button.
        Activity top = scan("/qr/dept?id=T11");
        assertTrue(String.valueOf(top), top instanceof DoctorListActivity);
        home();
        top = scan("/qr/report?id=ST1001");
        assertTrue(String.valueOf(top), top instanceof Html5ViewActivity);
        // The hospital part of the viewer URL is not in the scanned text, which carries only the
        // study id; it comes from the server's data for that study.
        assertTrue(top.getIntent().getStringExtra(Html5ViewActivity.URL_FLAG).endsWith("/study/view.html?hospitalId=H1001&studyPk=ST1001"));
        home();
        top = scan("/qr/study?id=ST1002");
        assertTrue(String.valueOf(top), top instanceof DicomAndJPGActivity);
        home();
        // A code the app hands off as a web link opens no screen of its own; it appears as the
        // last ACTION_VIEW intent in host.outside, with the scanned URL as its data.
        top = scan("/qr/web");
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().endsWith("/qr/web"));
        home();
        // A getImage.htm link carries hospital, study and user in its query, and it leads to the
        // preparing screen.
        top = scan("/getImage.htm?hospitalId=H1001&studyPk=ST1001&fromUser=10001");
        assertTrue(String.valueOf(top), top instanceof DicomReadyActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j36PictureCodeSavesToCameraAndOffersMyCloud() {
        // A .png path is treated as a picture code. The picture is written to DCIM/Camera, and a
        // dialog offers the user's cloud; NATIVE graphics mode gives the bitmap real pixels to
        // save.
        Activity top = scan("/study/ST2002.png");
        assertTrue(String.valueOf(top), top instanceof ImageAndDicomActivity);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Exactly one file is expected after one scan; if the Camera directory was never created,
        // list() returns null and the test fails there.
        assertEquals(1, camera.list().length);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("影像已保存到您的云盘"));
        // The latest dialog's bt_sure opens SelfDicomCloudActivity, where the saved study's access
        // number must be listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof SelfDicomCloudActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("US20240615"));
    }

    @Test
    public void j36UnknownCodeShowsServerMessage() {
        // For an unknown path, the toast shows the message text the server returns, and the app
        // opens no doctor screen.
        Activity top = scan("/qr/unknown");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(top instanceof DoctorDetailActivity);
    }

    /** Logged in, my own cloud studies (the screen J38 starts on). */
    private Activity openMyStudies() {
        launchLoggedIn();
        // The cloud list is launched with an explicit intent after launchLoggedIn, so it runs
        // under that session.
        Activity top = host.launch(new Intent(RuntimeEnvironment.getApplication(), SelfDicomCloudActivity.class));
        assertTrue(String.valueOf(top), top instanceof SelfDicomCloudActivity);
        return top;
    }

    private DicomItemView2 row(int index) {
        // Rows are the DicomItemView2 views of the top screen, in the order CloudJobsTest.views
        // returns them; index 0 is the first.
        return CloudJobsTest.views(host.top().getWindow().getDecorView(), DicomItemView2.class).get(index);
    }

    /** Runs the app while real time passes (the viewer page polls the server on a 3 s timer) until a screen of the type is on top. */
    private Activity waitFor(Class<? extends Activity> type) throws InterruptedException {
        // This waits at most 40 rounds of 300 ms, about 12 s, which covers several of the page's 3
        // s polls, and it stops as soon as a screen of the type is on top.
        for (int i = 0; i < 40 && !type.isInstance(host.top()); i++) {
            Thread.sleep(300);
            host.settle();
        }
        // After the loop, the assertion names the screen actually on top if the wait ran out.
        assertTrue(String.valueOf(host.top()), type.isInstance(host.top()));
        return host.top();
    }

    private static boolean inMyCloud(String studyId) throws Exception {
        // myStudies is read straight from the Backend store rather than through the app, so the
        // check sees the server's state after a save or delete.
        JSONArray links = Backend.store().list("myStudies");
        for (int i = 0; i < links.length(); i++) {
            // Entries without a studyId never equal the given id, so they are skipped.
            if (studyId.equals(links.getJSONObject(i).optString("studyId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j37ReadOpensHtml5PageWhenPrepared() throws Exception {
        openMyStudies();
        // Row 1's read button goes through DicomReadyActivity first; only after the server reports
        // the study prepared does the page open Html5ViewActivity, hence waitFor.
        row(1).findViewById(R.id.btn_read).performClick();
        host.settle();
        assertTrue(host.top() instanceof DicomReadyActivity);
        Activity page = waitFor(Html5ViewActivity.class);
        assertTrue(page.getIntent().getStringExtra(Html5ViewActivity.URL_FLAG).endsWith("/study/view.html?hospitalId=H2001&studyPk=ST2001"));
    }

    @Test
    public void j37ViewerAppOrItsDownload() throws Exception {
        // Read style 0 makes reading use an external viewer app; with none installed, the first
        // read leads to the download offer.
        new ActivityHelper(RuntimeEnvironment.getApplication()).setReadStyle(0);
        openMyStudies();
        row(0).findViewById(R.id.btn_read).performClick();
        Activity offer = waitFor(DownloadApkActivity.class);
        offer.findViewById(R.id.activity_update_apk_ok).performClick();
        // This waits up to 20 × 300 ms for the download to finish and the installer intent to
        // appear in host.outside.
        for (int i = 0; i < 20 && host.outside.isEmpty(); i++) {
            Thread.sleep(300);
            host.settle();
        }
        Intent installer = host.outside.get(host.outside.size() - 1);
        // The installer intent must carry the APK MIME type and point at a non-empty downloaded
        // file.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);

        // Backing out returns to the study list so the same row can be read again.
        while (!(host.top() instanceof SelfDicomCloudActivity)) {
            host.back();
        }
        // The viewer is registered with Robolectric's package manager for exactly this ACTION_VIEW
        // intent on the study's .dcm URL, so the app now finds a viewer. The second read then
        // hands the URL outside and returns to the list.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + Backend.port() + "/study/ST1001.dcm"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.dicomviewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, viewer);
        row(0).findViewById(R.id.btn_read).performClick();
        assertTrue(host.settle() instanceof DicomReadyActivity);
        waitFor(SelfDicomCloudActivity.class);
        // The last outgoing intent must carry the same URI that the viewer was registered for.
        assertEquals(view.getData(), host.outside.get(host.outside.size() - 1).getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j37JpgCodeShowsPagesAndDicom() throws Exception {
        // The ST1002 code opens DicomAndJPGActivity (see j36), which shows its ready message. Its
        // jpg button opens the page viewer with two image URLs.
        Activity top = scan("/qr/study?id=ST1002");
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("影像已生成，可查看图片或原始影像"));
        top.findViewById(R.id.btn_view_jpg).performClick();
        Activity pages = host.settle();
        assertTrue(String.valueOf(pages), pages instanceof ImageViewActivity2);
        assertEquals(2, pages.getIntent().getStringArrayListExtra(ImageViewActivity2.EXTRA_URL_LIST).size());
        // This waits up to 20 rounds while the loading text is shown; the assertion after it fails
        // if the pages never finished loading.
        for (int i = 0; i < 20 && host.visibleTexts().contains("加载中"); i++) {
            Thread.sleep(300);
            host.settle();
        }
        assertFalse(host.visibleTexts(), host.visibleTexts().contains("加载中"));
        // back() returns to the study screen, which top still refers to, so its dicom button can
        // be pressed next.
        host.back();
        top.findViewById(R.id.btn_view_dicom).performClick();
        host.settle();
        // The dicom button also goes through the preparing step, and the polled page's URL must
        // end with the study's key.
        assertTrue(waitFor(Html5ViewActivity.class).getIntent().getStringExtra(Html5ViewActivity.URL_FLAG).endsWith("studyPk=ST1002"));
    }

    @Test
    public void j37UnpublishedCodeOffersNothing() {
        // An unpublished study shows the server's notice, and the jpg button is not shown.
        scan("/qr/study?id=ST2002");
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("影像尚未发布，请稍后再扫"));
        assertFalse(host.top().findViewById(R.id.btn_view_jpg).isShown());
    }

    @Test
    public void j38MyStudiesReportCodeAndDelete() throws Exception {
        openMyStudies();
        String texts = host.visibleTexts();
        // The seeded cloud list holds two studies, and both access numbers must be visible.
        assertTrue(texts, texts.contains("CT20240301") && texts.contains("MR20240410"));

        // Row 0's report button opens the report screen with the report text and outpatient number
        // from the server.
        row(0).findViewById(R.id.btn_report).performClick();
        assertTrue(host.settle() instanceof ImageReportActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("胸部CT平扫未见异常。"));
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("门诊号：MZ240301"));
        host.back();

        row(0).findViewById(R.id.btn_2d_image).performClick();
        Activity code = host.settle();
        assertTrue(String.valueOf(code), code instanceof Dicom2DImageActivity);
        // The QR image is taken from the ImageView's drawable, which must be a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_2dimage)).getDrawable()).getBitmap();
        // The ARGB pixels are copied out and decoded with zxing's QRCodeReader through a
        // HybridBinarizer. The text must contain the same getImage.htm link form that j36 routes
        // to DicomReadyActivity.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("/getImage.htm?hospitalId=H1001&studyPk=ST1001&fromUser=10001"));
        host.back();

        // tv_del on row 1 removes ST2001. The removal is checked both in the store and on screen,
        // where only the first study's number remains.
        row(1).findViewById(R.id.tv_del).performClick();
        host.settle();
        assertFalse(inMyCloud("ST2001"));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("CT20240301") && !texts.contains("MR20240410"));
    }

    /** Taps the shown text (or the nearest parent that takes the tap) and runs until the app is quiet. */
    private Activity tap(String text) {
        // This scans every TextView of the top screen and uses the first one whose text matches
        // exactly.
        for (TextView view : CloudJobsTest.views(host.top().getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString())) {
                View target = view;
                // The loop climbs parents until one has a click listener; if none has one, the top
                // view is clicked and nothing happens.
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return host.settle();
            }
        }
        // With no match, the failure message lists what is visible.
        throw new AssertionError(text + " not shown in\n" + host.visibleTexts());
    }

    /**
     * input is the id of a form field's container, and the EditText inside it always has the id
     * et_input, so each field is found by its container first.
     */
    private static void type(Activity screen, int input, String text) {
        ((EditText) screen.findViewById(input).findViewById(R.id.et_input)).setText(text);
    }

    /** Picks the check date on the study query form and submits it: the screen the app goes to. */
    private Activity submitWithDate(Activity params, String date) throws Exception {
        // The date field opens a picker screen; its ok button returns to the form before submit is
        // pressed.
        params.findViewById(R.id.inv_checkdate).performClick();
        Activity picker = host.settle();
        ((CustomDatePicker) picker.findViewById(R.id.datepicker)).setSelectedDate(date, false);
        picker.findViewById(R.id.button_ok).performClick();
        host.settle();
        params.findViewById(R.id.btn_submit).performClick();
        return host.settle();
    }

    @Test
    public void j39FindAtHospitalAndSave() throws Exception {
        // btn_ok on the cloud list opens the study query form.
        openMyStudies().findViewById(R.id.btn_ok).performClick();
        Activity params = host.settle();
        assertTrue(String.valueOf(params), params instanceof QueryDicomParamsActivity);
        // rl_container1 opens the hospital chooser, first the province and then the hospital.
        // Choosing a hospital returns to the same form instance, which the == check confirms.
        params.findViewById(R.id.rl_container1).performClick();
        host.settle();
        tap("浙江省");
        assertTrue(tap("杭州市第一人民医院") == params);
        // The hospital must be open for queries, so the toast that refuses it must not have been
        // shown.
        assertFalse(ShadowToast.showedToast("该医院暂未开通影像查询"));
        type(params, R.id.inv_accessnumber, "DR20240520");
        type(params, R.id.inv_patientid, "P2001");
        Activity found = submitWithDate(params, "2024-05-20");
        assertTrue(String.valueOf(found), found instanceof QueryDicomListActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("DR20240520"));

        // Row 0's share button on the result list opens the study information screen, whose save
        // button stores the study in myStudies.
        row(0).findViewById(R.id.btn_share).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof DicomInformationActivity);
        info.findViewById(R.id.btn_save).performClick();
        host.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(inMyCloud("ST1002"));
        // The list is read through its adapter rather than from visible text, so rows scrolled off
        // screen still count. Only Study items are collected, and each number is followed by a
        // space, which explains the trailing space in the expected string.
        Activity mine = host.back();
        assertTrue(String.valueOf(mine), mine instanceof SelfDicomCloudActivity);
        Adapter rows = CloudJobsTest.views(mine.getWindow().getDecorView(), ListView.class).get(0).getAdapter();
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Study) {
                numbers.append(((Study) rows.getItem(i)).getAccessNumber()).append(' ');
            }
        }
        assertEquals("CT20240301 MR20240410 DR20240520 ", numbers.toString());

        // a second search starts from the same screen
        mine.findViewById(R.id.btn_ok).performClick();
        params = host.settle();
        assertTrue(String.valueOf(params), params instanceof QueryDicomParamsActivity);
    }

    @Test
    public void j39RefusesMissingFields() throws Exception {
        openMyStudies().findViewById(R.id.btn_ok).performClick();
        Activity params = host.settle();
        // The form checks its fields in order: hospital, then access number, then patient id. Each
        // refusal shows its toast and keeps the form on top.
        params.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
        params.findViewById(R.id.rl_container1).performClick();
        host.settle();
        tap("浙江省");
        tap("杭州市第一人民医院");
        params.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入检查编号！", ShadowToast.getTextOfLatestToast());
        type(params, R.id.inv_accessnumber, "DR20240520");
        params.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入患者ID！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() == params);

        // a hospital that leaves the patient ID optional takes the query without it
        Backend.store().object("studySearch").getJSONObject("H1001").getJSONArray("searchList").getJSONObject(1).put("userType", 0);
        params.findViewById(R.id.rl_container1).performClick();
        host.settle();
        assertTrue(tap("杭州市第一人民医院") == params);
        Activity found = submitWithDate(params, "2024-05-20");
        assertTrue(String.valueOf(found), found instanceof QueryDicomListActivity);
    }

    @Test
    public void j38EndedSessionLeadsToLogin() {
        launchLoggedIn();
        // Clearing the server's tokens ends the session, so the next screen that needs login sends
        // the user to LoginActivity.
        Backend.store().tokens().clear();
        Activity top = host.launch(new Intent(RuntimeEnvironment.getApplication(), SelfDicomCloudActivity.class));
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }
}
