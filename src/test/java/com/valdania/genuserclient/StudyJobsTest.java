package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.valdania.genuserclient.activity.DicomAndJPGActivity;
import com.valdania.genuserclient.activity.DicomReadyActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.DoctorListActivity;
import com.valdania.genuserclient.activity.Html5ViewActivity;
import com.valdania.genuserclient.activity.ImageAndDicomActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.SelfDicomCloudActivity;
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

    /** A returning user (stored login, home guide seen) from the launcher: the home tab, logged in. */
    private Activity launchLoggedIn() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        helper.putString("home", "1");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        assertTrue(top + "\n" + host.visibleTexts(), top instanceof Main2Activity);
        return top;
    }

    /** The home tab's scan, the scanner reading the text (a path of the stand-in), and what the app opens for it. */
    private Activity scan(String path) {
        Activity home = host.top() instanceof Main2Activity ? host.top() : launchLoggedIn();
        home.findViewById(R.id.iv_scan).performClick();
        Activity scanner = host.settle();
        assertTrue(String.valueOf(scanner), scanner instanceof CaptureActivity);
        CloudJobsTest.views(scanner.getWindow().getDecorView(), EditText.class).get(0)
                .setText("http://127.0.0.1:" + Backend.port() + path);
        CloudJobsTest.views(scanner.getWindow().getDecorView(), Button.class).get(0).performClick();
        return host.settle();
    }

    /** Closes screens down to the home tab. */
    private void home() {
        while (!(host.top() instanceof Main2Activity)) {
            host.top().finish();
            host.settle();
        }
    }

    @Test
    public void j36ScanDoctorCodeOpensDoctor() {
        Activity top = scan("/qr/doctor?id=D1001");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        assertEquals("D1001", top.getIntent().getStringExtra(DoctorDetailActivity.DOCTOR_ID));
    }

    @Test
    public void j36EachUrlTypeTakesItsRoute() {
        Activity top = scan("/qr/dept?id=T11");
        assertTrue(String.valueOf(top), top instanceof DoctorListActivity);
        home();
        top = scan("/qr/report?id=ST1001");
        assertTrue(String.valueOf(top), top instanceof Html5ViewActivity);
        assertTrue(top.getIntent().getStringExtra(Html5ViewActivity.URL_FLAG).endsWith("/study/view.html?hospitalId=H1001&studyPk=ST1001"));
        home();
        top = scan("/qr/study?id=ST1002");
        assertTrue(String.valueOf(top), top instanceof DicomAndJPGActivity);
        home();
        top = scan("/qr/web");
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().endsWith("/qr/web"));
        home();
        top = scan("/getImage.htm?hospitalId=H1001&studyPk=ST1001&fromUser=10001");
        assertTrue(String.valueOf(top), top instanceof DicomReadyActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j36PictureCodeSavesToCameraAndOffersMyCloud() {
        Activity top = scan("/study/ST2002.png");
        assertTrue(String.valueOf(top), top instanceof ImageAndDicomActivity);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertEquals(1, camera.list().length);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("影像已保存到您的云盘"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof SelfDicomCloudActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("US20240615"));
    }

    @Test
    public void j36UnknownCodeShowsServerMessage() {
        Activity top = scan("/qr/unknown");
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(top instanceof DoctorDetailActivity);
    }
}
