/*
 * Checks the app's launch path: what start-up does with a stored login, the init calls that fill
 * AppState and SubAppUrls, the update prompt, the heartbeat on an unknown token, the once-only
 * guide and links handled at start. Each launch starts Main2Activity through a launcher intent,
 * and the results are read from host, AppState and Backend.store(). Stored credentials go into
 * ActivityHelper's storage before launch, because start-up reads them from there.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.valdania.api.model.SubAppUrls;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SettingActivity;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** J01–J06: the launcher's start-up chain against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends UserSteps {

    private Activity launch() {
        return host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
    }

    /**
     * Saved before launch, so start-up finds the credentials and logs in with them.
     */
    private static void storeLogin(String name, String password) {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName(name);
        helper.saveLoginPassword(password);
    }

    /** The home tab under the first-use guide, whose card closes it. */
    private Activity closeGuide(Activity top) {
        assertTrue(top instanceof ReminderActivity);
        top.findViewById(R.id.iv_card_demo).performClick();
        return host.settle();
    }

    @Test
    public void j01StartWithoutStoredLoginShowsHomeLoggedOut() {
        Activity top = closeGuide(launch());
        assertTrue(top instanceof Main2Activity);
        assertTrue(host.visibleTexts().contains("首页"));
        assertNull(AppState.user);
    }

    @Test
    public void j01StartWithStoredLoginLogsIn() {
        storeLogin("13800000000", "123456");
        Activity top = closeGuide(launch());
        assertTrue(top instanceof Main2Activity);
        // Start-up has logged in: the user is set, and the server issued exactly one token, which
        // is the one the client now sends.
        assertEquals("晓梅", AppState.user.getNickName());
        assertEquals(1, Backend.store().tokens().size());
        assertTrue(Backend.store().tokens().containsKey(ApiConfig.getToken()));
    }

    @Test
    public void j01WrongStoredPasswordStartsLoggedOut() {
        storeLogin("13800000000", "654321");
        Activity top = closeGuide(launch());
        assertTrue(top instanceof Main2Activity);
        // The wrong password leaves no user in AppState and no token on the server.
        assertNull(AppState.user);
        assertTrue(Backend.store().tokens().isEmpty());
    }

    @Test
    public void j02InitChainFillsAppState() {
        // No login is needed, since the init chain runs on launch alone. The limit of 5 and the
        // sub-app URLs come from the local backend, whose address starts with 127.0.0.1.
        launch();
        assertEquals(5, AppState.config.getMaxPatientCount());
        assertFalse(AppState.yyghStates.isEmpty());
        assertTrue(SubAppUrls.networkClinicUrl.startsWith("http://127.0.0.1:"));
        assertTrue(SubAppUrls.fetalHeartUrl.startsWith("http://127.0.0.1:"));
    }

    /** Starts the app with a newer version of the given update flag on the stand-in. */
    private Activity launchWithNewVersion(int updateFlag) throws Exception {
        // Adds a version 1.1 record of type 1 before launch, so the version check finds a newer
        // version. Per the two j03 tests, flag 0 shows a prompt that downloads, and flag 1 makes
        // cancelling leave the app.
        Backend.store().list("versions").put(new JSONObject().put("type", "1").put("versionType", "1")
                .put("version", "1.1").put("versionDesc", "修复问题").put("url", "/download/app.apk")
                .put("updateFlag", updateFlag));
        return launch();
    }

    /** Presses a button of the update prompt (the replacement's platform AlertDialog). */
    private void pressUpdateButton(int which) {
        // Clicks the given button on every dialog still showing, then settles so the click's work
        // runs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(which).performClick();
            }
        }
        host.settle();
    }

    @Test
    public void j03UpdatePromptOnlyForNewerVersionAndDownloadsIt() throws Exception {
        launch();
        // With only the stored versions, no update prompt shows.
        assertFalse(host.visibleTexts().contains("立即更新"));

        // The second launch runs on a newly started backend and a new host, with the newer version
        // added first.
        Backend.start();
        host = new AppHost();
        launchWithNewVersion(0);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("立即更新") && texts.contains("修复问题"));

        pressUpdateButton(DialogInterface.BUTTON_POSITIVE);
        // Intents sent outside the app collect in host.outside. The last one is the installer,
        // whose file must hold the same bytes as the served download/app.apk.
        Intent installer = host.outside.get(host.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Path.of(Backend.FILES_DIR, "download/app.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void j03CancellingForcedUpdateGoesHome() throws Exception {
        launchWithNewVersion(1);
        pressUpdateButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the update sends a home intent and leaves no Main2Activity on top.
        Intent home = host.outside.get(host.outside.size() - 1);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(host.top() == null || !(host.top() instanceof Main2Activity));
    }

    @Test
    public void j04UnknownTokenOnHeartbeatLeadsToLogin() {
        storeLogin("13800000000", "123456");
        closeGuide(launch());
        // The settings screen is on top over home when the session ends on the server.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        Backend.store().tokens().clear();

        // Twenty minutes of main-looper time let the heartbeat run. The unknown token then sends
        // the app to login and turns the heartbeat off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        assertFalse(AppState.heartbeatEnabled);
    }

    @Test
    public void j05GuideShowsOnce() {
        closeGuide(launch());
        // The count is taken while the first home screen is alive; every activity is then
        // finished, so the second launch starts with an empty stack.
        int receivers = noReadCountReceivers();
        while (host.top() != null) {
            host.top().finish();
            host.settle();
        }
        // The second launch lands straight on home, so the guide is not shown again.
        Activity top = launch();
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        // the finished home screen's unread-count receiver went with it
        assertEquals(receivers, noReadCountReceivers());
    }

    /** The receivers of the unread count (the broadcast manager outlives each test's application). */
    private static int noReadCountReceivers() {
        // mActions maps each action to its registered receivers; ReflectionHelpers reads this
        // private field of the manager.
        Map<String, List<?>> actions = ReflectionHelpers.getField(
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mActions");
        return actions.get(Main2Activity.ACTION_NO_READ_COUNT).size();
    }

    @Test
    public void j06LinkOpensDoctor() {
        // Link type 1 carries a doctor id and opens that doctor's page, passing the id as an
        // extra.
        Activity top = link("1", "D1001");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        assertEquals("D1001", top.getIntent().getStringExtra(DoctorDetailActivity.DOCTOR_ID));
    }

    @Test
    public void j06LinkForAnotherPhoneAsksItToLogIn() {
        storeLogin("13800000000", "123456");
        // Type 3 with the stored phone stays off the login screen. With another phone it opens
        // login and stores that phone as the login name.
        Activity top = link("3", "{\"phone\":\"13800000000\"}");
        assertFalse(String.valueOf(top), top instanceof LoginActivity);
        assertEquals("13800000000", new ActivityHelper(top).getLoginName());

        top = link("3", "{\"phone\":\"13900000000\"}");
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        assertEquals("13900000000", new ActivityHelper(top).getLoginName());
    }
}
