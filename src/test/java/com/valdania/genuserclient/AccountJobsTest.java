/*
 * Runs the account and settings journeys through the app's real activities, hosted by AppHost.
 * They run against the Backend server, which is started before each test and stopped after it.
 * Helpers open screens, move through the bottom bar and first-use guides, type into fields and
 * click views or dialog rows; each step then settles the host, which returns the activity left on
 * top. Assertions read the screens, the latest toast, AppState and the Backend store, where SMS
 * codes, accounts, tokens, uploads and e-mail bindings can be checked directly. Seed user 10001
 * logs in as 13800000000 with 123456.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.androidlib.util.Md5Util;
import com.my.androidlib.widget.SelectLabelWidget;
import com.umeng.message.PushAgent;
import com.valdania.genuserclient.activity.AboutActivity;
import com.valdania.genuserclient.activity.BindEmailActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.RegisterActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.RetrievalPasswordActivity;
import com.valdania.genuserclient.activity.SettingActivity;
import com.valdania.genuserclient.activity.SmsValidBeforePhoneActivity;
import com.valdania.genuserclient.activity.SmsValidNewPhoneActivity;
import com.valdania.genuserclient.activity.UpdatePasswordActivity;
import com.valdania.genuserclient.activity.UpdateUserNameActivity;
import com.valdania.genuserclient.activity.UserProfileActivity;
import com.valdania.genuserclient.activity.UserRegisterActivity;
import com.valdania.genuserclient.activity.WebViewActivity;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.InputView;
import com.valdania.lzbaseapp.views.HorizonBottomItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;

/** J07–J16: account and settings, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new host for each test, so every journey starts with no activity open.
     */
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

    // ---- helpers ----

    private Activity open(Class<? extends Activity> screen) {
        // Starts the screen directly, skipping the navigation a user would take, and returns what
        // is on top after the launch.
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The launcher past the first-use guide: the home tab. */
    private Activity home() {
        // The launcher intent opens Main2Activity, which shows the first-use guide before the home
        // tab.
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        return closeGuide(top);
    }

    private Activity closeGuide(Activity top) {
        // The guide must be on top; its demo card closes it, and settle returns the screen
        // beneath.
        assertTrue(String.valueOf(top), top instanceof ReminderActivity);
        top.findViewById(R.id.iv_card_demo).performClick();
        return host.settle();
    }

    /** The home tab, logged in with the seed account stored as the start's auto-login reads it. */
    private Activity loggedInHome() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        // Saved before the launch, so the start-up auto-login finds these credentials.
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        Activity top = home();
        // heartbeatEnabled is the test's sign that the login went through.
        assertTrue(AppState.heartbeatEnabled);
        return top;
    }

    /** Logged out: the "me" tab's header opens the login screen. */
    private Activity loginScreen() {
        // With no saved credentials the app starts logged out, so the header of the me tab leads
        // to the login screen.
        home();
        profileTab();
        Activity top = click(R.id.user_info);
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        return top;
    }

    /** A tab of the bottom bar: 0 home, 1 orders, 2 messages, 3 me. */
    private Activity tab(int index) {
        HorizonBottomItem bar = host.top().findViewById(R.id.bottom_item);
        // The order of getmItems gives the tab index.
        bar.getmItems().get(index).performClick();
        return host.settle();
    }

    /** The "me" tab, past its first-use guide. */
    private Activity profileTab() {
        // The me tab shows its own guide on the first visit.
        return closeGuide(tab(3));
    }

    private Activity click(int id) {
        // Every click settles the host, so the returned activity reflects any screen change the
        // click caused.
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    private void type(int id, String text) {
        View view = host.top().findViewById(id);
        // InputView fields take text through their own setText; any other view is cast to
        // EditText.
        if (view instanceof InputView) {
            ((InputView) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    private Activity clickInDialog(int id) {
        // Always the most recent dialog, so a dialog must have just been shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return host.settle();
    }

    /** The ListView of the latest list dialog: picks the row with the text. */
    private Activity pickInDialog(String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_reason);
        // Each row is built from the adapter with no recycled view, and the first row whose text
        // contains the given text is clicked; when none matches, the test fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return host.settle();
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private static String texts(View view) {
        // Walks the view tree depth first: a TextView gives its text, a group joins its children's
        // texts with newlines, and any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }

    /** The value a row of the profile shows. */
    private String row(int id) {
        return ((SelectLabelWidget) host.top().findViewById(id)).getInputText();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the code the server stored for that mobile, so the test can type the real code without
     * receiving an SMS.
     */
    private static String smsCode(String mobile) {
        return Backend.store().find("smsCodes", "mobile", mobile).optString("code");
    }

    private static String md5(String password) {
        // Lower case, to compare with the loginPwd values the server stores.
        return Md5Util.md5(password).toLowerCase();
    }

    private static JSONObject seedUser() {
        // The seed user's record, read fresh from the store on each call.
        return Backend.store().find("users", "userId", "10001");
    }

    private static String loadedUrl(Activity top) {
        WebView web = top.findViewById(R.id.web_view);
        // The URL the WebView was last asked to load, taken from its Robolectric shadow.
        return shadowOf(web).getLastLoadedUrl();
    }

    // ---- J07 log in ----

    @Test
    public void j07LoginFromOrdersTabReturnsToTheTab() {
        home();
        // While logged out, the orders tab opens the login screen, and a successful login returns
        // to the main screen.
        Activity top = tab(1);
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        type(R.id.et_username, "13800000000");
        type(R.id.et_password, "123456");
        top = click(R.id.btn_login);
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        assertTrue(AppState.heartbeatEnabled);
        assertEquals("晓梅", AppState.user.getNickName());
        assertEquals("东城区", AppState.user.getDistrictName());
        // The session token the app now holds belongs to user 10001 on the server.
        assertEquals("10001", Backend.store().tokens().get(ApiConfig.getToken()));
    }

    @Test
    public void j07WrongPasswordShowsServerMessage() {
        loginScreen();
        type(R.id.et_username, "13800000000");
        type(R.id.et_password, "000000");
        Activity top = click(R.id.btn_login);
        assertTrue(top instanceof LoginActivity);
        // The server message is shown as sent, and the heartbeat stays off.
        assertEquals("用户名或密码错误", toast());
        assertFalse(AppState.heartbeatEnabled);
    }

    // ---- J08 register ----

    /** Fills the register form up to the SMS code for the mobile; the captcha is the seed's. */
    private void requestRegisterCode(String mobile, String captcha) {
        type(R.id.inv_phone_number, mobile);
        // Settling after the number lets any work it started finish before the captcha is typed.
        host.settle();
        type(R.id.inv_img_validate_code, captcha);
        click(R.id.btn_resend_validatecode);
    }

    private Activity submitRegister(String code) {
        type(R.id.inv_validate_code, code);
        type(R.id.inv_password, "abc123");
        type(R.id.inv_repassword, "abc123");
        return click(R.id.btn_submit);
    }

    @Test
    public void j08RegisterLogsInAndOffersToAddAPatient() {
        loginScreen();
        Activity top = click(R.id.ll_register);
        assertTrue(top instanceof RegisterActivity);

        top = click(R.id.tv_agree_term);
        assertTrue(top instanceof WebViewActivity);
        assertTrue(loadedUrl(top), loadedUrl(top).endsWith("/html/register_terms.html"));
        host.back();

        requestRegisterCode("13912345678", "2468");
        ImageView captcha = host.top().findViewById(R.id.iv_img_validate_code);
        assertEquals(76, ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth()); // the served captcha picture
        // The server stored a six-digit code for the number.
        assertEquals(6, smsCode("13912345678").length());
        top = submitRegister(smsCode("13912345678"));

        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        // Registering logs the new user in, and the login screen then shows the add-patient
        // prompt.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains(top.getString(R.string.label_is_add_patient)));
        JSONObject account = Backend.store().find("accounts", "loginName", "13912345678");
        // The password reaches the server as its lower-case MD5, the app's token belongs to the
        // new account, and the login name is saved.
        assertEquals(md5("abc123"), account.optString("loginPwd"));
        assertEquals(account.optString("userId"), Backend.store().tokens().get(ApiConfig.getToken()));
        assertEquals("13912345678", AppState.settings.getLoginName());
    }

    @Test
    public void j08RegisterRefusals() {
        loginScreen();
        click(R.id.ll_register);
        requestRegisterCode("13912345678", "1111");
        assertEquals("图形验证码错误", toast());

        requestRegisterCode("13912345678", "2468");
        // Picks a code certain to differ from the stored one: 111111 if the stored code is 000000,
        // otherwise 000000.
        submitRegister("000000".equals(smsCode("13912345678")) ? "111111" : "000000");
        assertEquals("验证码错误或已失效", toast());

        // Going back in and registering the seed's number is refused, and accounts still holds the
        // seed's account alone.
        host.back();
        Activity top = click(R.id.ll_register);
        requestRegisterCode("13800000000", "2468");
        top = submitRegister(smsCode("13800000000"));
        assertTrue(top instanceof RegisterActivity);
        assertEquals("该手机号已注册，请直接登录", toast());
        assertEquals(1, Backend.store().list("accounts").length());
    }

    @Test
    public void j08TurnedRegisterStepsGoOn() throws Exception {
        // the fragment flow sends no picture code: the seed's is cleared for it
        Backend.store().object("captcha").put("code", "");
        // Launched directly and rotated before and after the code is sent; the sent-to text must
        // survive each recreation.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class));
        host.rotate();
        type(R.id.inv_mobile, "13912345678");
        click(R.id.btn_next);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("验证码已发送至13912345678"));
        host.rotate();
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("验证码已发送至13912345678"));
    }

    // ---- J09 forgotten password ----

    @Test
    public void j09ResetPasswordThenLogInWithTheNewOne() {
        loginScreen();
        Activity top = click(R.id.tv_forget_password);
        assertTrue(top instanceof RetrievalPasswordActivity);
        type(R.id.inv_mobile_phone, "13800000000");
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, smsCode("13800000000"));
        type(R.id.inv_password, "654321");
        type(R.id.inv_repassword, "654321");
        top = click(R.id.btn_submit);
        assertTrue(top instanceof LoginActivity);
        // The new password is stored hashed for the seed account; afterwards the old password is
        // refused and the new one logs in.
        assertEquals(md5("654321"), Backend.store().find("accounts", "userId", "10001").optString("loginPwd"));

        type(R.id.et_username, "13800000000");
        type(R.id.et_password, "123456");
        click(R.id.btn_login);
        assertEquals("用户名或密码错误", toast());
        type(R.id.et_password, "654321");
        top = click(R.id.btn_login);
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        assertTrue(AppState.heartbeatEnabled);
    }

    @Test
    public void j09RefusesUnknownNumberAndWrongCode() {
        loginScreen();
        Activity top = click(R.id.tv_forget_password);
        // An unknown number is refused when the code is requested.
        type(R.id.inv_mobile_phone, "13999999999");
        click(R.id.btn_resend_validatecode);
        assertEquals("该手机号尚未注册", toast());

        type(R.id.inv_mobile_phone, "13800000000");
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, "000000".equals(smsCode("13800000000")) ? "111111" : "000000");
        type(R.id.inv_password, "654321");
        type(R.id.inv_repassword, "654321");
        top = click(R.id.btn_submit);
        assertTrue(top instanceof RetrievalPasswordActivity);
        assertEquals("验证码错误或已失效", toast());
        // A wrong code leaves the seed's stored password as it was.
        assertEquals(md5("123456"), Backend.store().find("accounts", "userId", "10001").optString("loginPwd"));
    }

    // ---- J10 change the password ----

    private Activity changePassword(String oldPassword, String newPassword) {
        type(R.id.inv_old_password, oldPassword);
        type(R.id.inv_new_password, newPassword);
        type(R.id.inv_repassword, newPassword);
        return click(R.id.btn_submit);
    }

    @Test
    public void j10ChangePasswordLeadsToLogin() {
        loggedInHome();
        profileTab();
        // password_admin on the me tab opens the change-password screen.
        Activity top = click(R.id.password_admin);
        assertTrue(top instanceof UpdatePasswordActivity);
        top = changePassword("123456", "abc456");
        // After a change the app goes to login with the saved password emptied. Only the new
        // password is typed, because the test relies on the login name still being filled in.
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        assertEquals(9, top.getIntent().getIntExtra(LoginActivity.EXTRA_LOGIN_MODE, 0));
        assertEquals(md5("abc456"), Backend.store().find("accounts", "userId", "10001").optString("loginPwd"));
        assertEquals("", AppState.settings.getLoginPassword());
        type(R.id.et_password, "abc456");
        top = click(R.id.btn_login);
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        assertTrue(AppState.heartbeatEnabled);
    }

    @Test
    public void j10WrongOldPasswordAndEndedSession() {
        loggedInHome();
        // Opened directly while already logged in.
        open(UpdatePasswordActivity.class);
        Activity top = changePassword("111111", "abc456");
        assertTrue(top instanceof UpdatePasswordActivity);
        assertEquals("原密码错误", toast());

        // Clearing every server token ends the session: the next change is sent back to login, and
        // the stored password stays unchanged.
        Backend.store().tokens().clear();
        top = changePassword("123456", "abc456");
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        assertEquals(md5("123456"), Backend.store().find("accounts", "userId", "10001").optString("loginPwd"));
    }

    // ---- J11 log out ----

    @Test
    public void j11LogoutAfterConfirmClearsTheLogin() {
        loggedInHome();
        // Reads the push agent's private alias map by reflection: the login bound alias 10001
        // under GenUserClient, and the same map is read again after logout.
        Map<String, String> aliases = ReflectionHelpers.getField(PushAgent.getInstance(RuntimeEnvironment.getApplication()), "aliases");
        assertEquals("10001", aliases.get("GenUserClient"));
        profileTab();
        click(R.id.logout);
        // Logout first asks for confirmation, and the dialog's positive button confirms it.
        assertTrue(host.visibleTexts().contains(host.top().getString(R.string.toast_confirm_logout)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Activity top = host.settle();
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        // Logout turns off the heartbeat, drops the user, empties the saved password and removes
        // the alias.
        assertFalse(AppState.heartbeatEnabled);
        assertNull(AppState.user);
        assertEquals("", AppState.settings.getLoginPassword());
        assertNull(aliases.get("GenUserClient"));
    }

    // ---- J12 profile ----

    private Activity openProfile() {
        loggedInHome();
        profileTab();
        Activity top = click(R.id.user_info);
        assertTrue(top instanceof UserProfileActivity);
        return top;
    }

    @Test
    public void j12NamesAndRegionSavedAndShownAgain() {
        openProfile();
        // The rows show the nickname, the real name and a masked phone with its middle four digits
        // hidden.
        assertEquals("晓梅", row(R.id.ipv_patient_name));
        assertEquals("张晓梅", row(R.id.ipv_real_name));
        assertEquals("138****0000", row(R.id.ipv_patient_phone));
        assertEquals("东城区", ((TextView) host.top().findViewById(R.id.tv_region_district)).getText().toString());

        Activity top = click(R.id.ipv_patient_name);
        assertTrue(top instanceof UpdateUserNameActivity);
        // One edit screen serves both names, titled after the row that opened it.
        assertEquals("用户名", host.title());
        // An empty name is refused with a toast, and the screen stays open.
        type(R.id.inv_name, "");
        click(R.id.tv_commit);
        assertEquals("请输入用户名", toast());
        type(R.id.inv_name, "小梅");
        top = click(R.id.tv_commit);
        assertTrue(top instanceof UserProfileActivity);
        assertEquals("修改资料：成功", toast());
        click(R.id.ipv_real_name);
        assertEquals("姓名", host.title());
        type(R.id.inv_name, "张小梅");
        click(R.id.tv_commit);
        // Both names reach the server record, and the profile rows show them again.
        assertEquals("小梅", seedUser().optString("userNickName"));
        assertEquals("张小梅", seedUser().optString("userName"));
        assertEquals("小梅", row(R.id.ipv_patient_name));
        assertEquals("张小梅", row(R.id.ipv_real_name));

        // Province, city and district are each picked from a list dialog, then saved together.
        click(R.id.tv_region_province);
        pickInDialog("浙江省");
        click(R.id.tv_region_city);
        pickInDialog("宁波市");
        click(R.id.tv_region_district);
        pickInDialog("鄞州区");
        click(R.id.tv_save);
        // The server stores the city code and the area name, and AppState.user takes the new
        // district.
        assertEquals("330200", seedUser().optString("city"));
        assertEquals("鄞州区", seedUser().optString("areaName"));
        assertEquals("鄞州区", AppState.user.getDistrictName());
    }

    @Test
    public void j12AvatarFromTheGalleryUploadedAndSaved() throws Exception {
        // An 8×8 PNG written to the cache is what the gallery pick returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // host.answers maps an intent action to the result the host returns for it: the pick and
        // the crop both return the file's URI, and the crop also returns the bitmap under data.
        host.answers.put(Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
        host.answers.put("com.android.camera.action.CROP", new Intent().setData(Uri.fromFile(picture)).putExtra("data", bitmap));

        Activity top = openProfile();
        click(R.id.ipv_patient_pic);
        // The photo menu is a dialog, so its touchable views are searched by text for the album
        // entry.
        for (View item : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (item instanceof TextView && top.getString(R.string.menu_from_album).equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        host.settle();
        // host.outside records intents that leave the app; the first one is the pick from external
        // images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, host.outside.get(0).getData());
        JSONObject upload = Backend.store().list("uploads").getJSONObject(0);
        // The upload's size matches the file, its showPath becomes the user's photo, and the
        // avatar URL ends with that path.
        assertEquals(picture.length(), upload.optLong("size"));
        assertEquals(upload.optString("showPath"), seedUser().optString("userPhoto"));
        assertTrue(AppState.user.getAvatar().endsWith(upload.optString("showPath")));
    }

    // ---- J13 phone number ----

    @Test
    public void j13VerifiedOldNumberLeadsToTheNewNumber() {
        openProfile();
        Activity top = click(R.id.ipv_patient_phone);
        assertTrue(top instanceof SmsValidBeforePhoneActivity);
        // Verifying the current number opens the screen for the new one.
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, smsCode("13800000000"));
        top = click(R.id.btn_before_phone_next);
        assertTrue(String.valueOf(top), top instanceof SmsValidNewPhoneActivity);

        type(R.id.inv_mobile_phone, "13700000007");
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, smsCode("13700000007"));
        // The change is confirmed in a dialog; the profile then shows the new number masked, and
        // the server moves the login to it.
        click(R.id.btn_new_phone_ok);
        top = clickInDialog(R.id.bt_sure_no_operation);
        assertTrue(String.valueOf(top), top instanceof UserProfileActivity);
        assertEquals("137****0007", row(R.id.ipv_patient_phone));
        assertEquals("10001", Backend.store().find("accounts", "loginName", "13700000007").optString("userId"));

        // A second change now verifies the new number, which shows it replaced the old one.
        click(R.id.ipv_patient_phone);
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, smsCode("13700000007"));
        top = click(R.id.btn_before_phone_next);
        assertTrue(String.valueOf(top), top instanceof SmsValidNewPhoneActivity);
    }

    @Test
    public void j13WrongCodesRefused() {
        openProfile();
        click(R.id.ipv_patient_phone);
        click(R.id.btn_resend_validatecode);
        type(R.id.inv_validate_code, "000000".equals(smsCode("13800000000")) ? "111111" : "000000");
        Activity top = click(R.id.btn_before_phone_next);
        assertTrue(top instanceof SmsValidBeforePhoneActivity);
        assertEquals("验证码错误或已失效", toast());

        // The new-number screen refuses a number already used by an account as soon as a code is
        // requested.
        top = open(SmsValidNewPhoneActivity.class);
        type(R.id.inv_mobile_phone, "13800000000");
        click(R.id.btn_resend_validatecode);
        assertEquals("该手机号已被其他账号使用", toast());
    }

    // ---- J14 e-mail ----

    @Test
    public void j14BindEmailSendsTheMail() {
        loggedInHome();
        Activity top = open(BindEmailActivity.class);
        type(R.id.inv_email, "not-an-address");
        // A malformed address gets the format toast, so the first stored binding is the valid one.
        click(R.id.btn_bind_email);
        assertEquals("邮箱格式不正确", toast());

        type(R.id.inv_email, "mei@example.com");
        click(R.id.btn_bind_email);
        // A valid address brings the check-your-mail notice and a binding for user 10001.
        assertTrue(host.visibleTexts().contains(top.getString(R.string.info_please_check_email)));
        JSONObject binding = Backend.store().list("emailBindings").optJSONObject(0);
        assertEquals("mei@example.com", binding.optString("email"));
        assertEquals("10001", binding.optString("userId"));
    }

    @Test
    public void j14AddressLongerThanTwentyCharactersIsSentWhole() {
        // The address is 25 characters, over twenty, and the server receives all of it.
        loggedInHome();
        open(BindEmailActivity.class);
        type(R.id.inv_email, "xiaomei.zhang@example.com");
        click(R.id.btn_bind_email);
        assertEquals("xiaomei.zhang@example.com", Backend.store().list("emailBindings").optJSONObject(0).optString("email"));
    }

    // ---- J15 settings ----

    @Test
    public void j15CacheClearedReadModeAndReminderStored() throws Exception {
        // The app's cache folder on external storage, named after the package, which the settings
        // screen measures and clears.
        File cache = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName());
        loggedInHome();
        profileTab();
        // the image service's own threads cache the home's two banners in this folder: once they
        // have landed they go, so that the folder holds the test's file alone
        File images = new File(cache, "ImageCache");
        // Waits up to 20 rounds of 300 ms, settling each time, for at least two cached images;
        // list() is null while the folder does not exist.
        for (int i = 0; i < 20 && (images.list() == null || images.list().length < 2); i++) {
            Thread.sleep(300);
            host.settle();
        }
        for (File image : images.listFiles()) {
            image.delete();
        }
        // 2048 zero bytes make the cache show 2KB.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "image.cache"))) {
            out.write(new byte[2048]);
        }
        Activity top = click(R.id.tv_settings);
        assertTrue(top instanceof SettingActivity);
        assertTrue(host.visibleTexts().contains("2KB"));
        click(R.id.inv_cache);
        clickInDialog(R.id.bt_sure_no_operation);
        // Clearing after confirmation shows 0B and empties the folder, ImageCache included.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("0B"));
        assertEquals(0, cache.list().length);

        click(R.id.inv_read_style);
        // Picking the label_eimg read style stores 0, and one tap turns the reserve-number switch
        // on.
        pickInDialog(top.getString(R.string.label_eimg));
        click(R.id.sv_reserve_num);
        ActivityHelper settings = new ActivityHelper(top);
        assertEquals(0, settings.getReadStyle());
        assertTrue(settings.isReserveNumEnabled());
        host.back();
        // Reopened, the screen shows the stored read style.
        open(SettingActivity.class);
        assertTrue(host.visibleTexts().contains(top.getString(R.string.label_eimg)));
        click(R.id.sv_reserve_num); // read back as on: the tap turns it off
        assertFalse(settings.isReserveNumEnabled());
    }

    // ---- J16 about, disclaimer ----

    @Test
    public void j16AboutDialsAndDisclaimerLoads() {
        home();
        profileTab();
        Activity top = click(R.id.tv_version);
        assertTrue(top instanceof AboutActivity);
        // the home header's fade (it has shown) leaves the toolbar of the same colour as it is
        assertEquals(0xFF1E88E5, ((ColorDrawable) top.findViewById(R.id.toolbar1).getBackground()).getColor());
        // The contact text carries the phone number as a clickable span; clicking the first span
        // sends a dial intent.
        TextView contact = top.findViewById(R.id.tv_qr_text);
        assertTrue(contact.getText().toString().contains("400-800-1234"));
        assertTrue(((ImageView) top.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
        ClickableSpan[] phones = ((Spannable) contact.getText()).getSpans(0, contact.length(), ClickableSpan.class);
        phones[0].onClick(contact);
        host.settle();
        // The dial intent is the last one the host saw leave the app.
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        host.back();
        // The disclaimer row opens the web screen on the disclaimer page.
        top = click(R.id.tv_disclaimer);
        assertTrue(top instanceof WebViewActivity);
        assertTrue(loadedUrl(top), loadedUrl(top).endsWith("/html/disclaimer.html"));
    }
}
