/*
 * Drives the patient-management screens through AppHost against a backend that is started before
 * each test and stopped after it. It then checks both what the screens show and the records held
 * in Backend.store(). Every test except the session one enters through patients(), which goes
 * home, closes the first-use guide from the profile tab and taps 就诊人管理. Setup has already stored
 * the seed login and chosen hospital H1001, so the list loads that user's patients. Edits,
 * additions and deletions are confirmed twice: once in the visible texts or toast, and again in
 * the stored record found by patientId or cardId. SMS codes are read from the store's smsCodes
 * collection, so the test types the code the server issued.
 */
package com.valdania.genuserclient;

import static com.valdania.genuserclient.HospitalJobsTest.closeGuide;
import static com.valdania.genuserclient.HospitalJobsTest.home;
import static com.valdania.genuserclient.HospitalJobsTest.storeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.activity.AddPatientActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.ModifyMobileActivity;
import com.valdania.genuserclient.activity.PatientInfoActivity;
import com.valdania.genuserclient.activity.PatientListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J22: the user's patients, from 我的 → 就诊人管理. */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

    /**
     * Holds the activity stack under test; tap, type and patients all act on its top screen.
     */
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own backend and host. storeLogin and choose run before any screen
        // opens, so the launch finds a saved login and hospital.
        Backend.start();
        host = new AppHost();
        storeLogin();
        HospitalJobsTest.choose("H1001", "杭州市第一人民医院");
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /**
     * Taps the visible text and returns whichever activity is on top afterwards, which is how
     * tests check where a tap led.
     */
    private Activity tap(String text) {
        return HospitalJobsTest.tap(host, text);
    }

    /** The patient list as the user reaches it from the profile tab. */
    private Activity patients() {
        home(host);
        closeGuide(host, tap("我的"));
        return tap("就诊人管理");
    }

    /** Types into an input row of the screen on top. */
    private void type(int inputId, String text) {
        ((TextView) host.top().findViewById(inputId).findViewById(R.id.et_input)).setText(text);
    }

    /**
     * Looks up the stored patient record by patientId; j22DeleteByLongPress expects null once the
     * record is deleted.
     */
    private static JSONObject patient(String patientId) {
        return Backend.store().find("patients", "patientId", patientId);
    }

    @Test
    public void j22EditsOfAddressAndMobileReachServerAndList() {
        assertTrue(patients() instanceof PatientListActivity);
        String texts = host.visibleTexts();
        // The list shows mobiles masked, keeping the first three and last four digits: 13900000001
        // appears as 139****0001.
        assertTrue(texts, texts.contains("张晓梅") && texts.contains("女") && texts.contains("张伟") && texts.contains("139****0001"));

        assertTrue(tap("张伟") instanceof PatientInfoActivity);
        tap("杭州市西湖区文三路90号");
        type(R.id.inv_textfield, "杭州市西湖区文一路1号");
        tap("保存");
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.visibleTexts().contains("杭州市西湖区文一路1号"));

        // The info screen shows the full number, and tapping it opens the mobile change screen.
        assertTrue(tap("13900000001") instanceof ModifyMobileActivity);
        type(R.id.inv_mobile, "13700000002");
        tap("发送验证码");
        // The code is read back from the smsCodes record the send step stored for the new number,
        // so it matches what the server checks.
        type(R.id.inv_validate_code, Backend.store().find("smsCodes", "mobile", "13700000002").optString("code"));
        assertTrue(tap("保存") instanceof PatientInfoActivity);
        assertTrue(host.visibleTexts().contains("13700000002"));

        // Back on the list, the new number appears masked as 137****0002. The stored record holds
        // both edits while patientSex stays 1, so neither update touched the other fields.
        assertTrue(host.back() instanceof PatientListActivity);
        assertTrue(host.visibleTexts().contains("137****0002"));
        JSONObject saved = patient("P2002");
        assertEquals("杭州市西湖区文一路1号", saved.optString("patientAddr"));
        assertEquals("13700000002", saved.optString("patientMobile"));
        assertEquals(1, saved.optInt("patientSex"));
    }

    @Test
    public void j22WrongSmsCodeShowsServersMessage() {
        patients();
        tap("张伟");
        tap("13900000001");
        type(R.id.inv_mobile, "13700000002");
        tap("发送验证码");
        type(R.id.inv_validate_code, "000000");
        // The refused code keeps the mobile screen on top, shows the server's message and leaves
        // the stored mobile unchanged.
        assertTrue(tap("保存") instanceof ModifyMobileActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000001", patient("P2002").optString("patientMobile"));
    }

    @Test
    public void j22AddPatientFromIdCardAndSmsCode() {
        patients();
        Activity top = tap("添加就诊人");
        assertTrue(top instanceof AddPatientActivity);
        TextView name = top.findViewById(R.id.inv_name).findViewById(R.id.et_input);
        TextView card = top.findViewById(R.id.inv_idcard).findViewById(R.id.et_input);
        // Focus moves trigger the form: the name field loses focus when the card takes it, and the
        // card loses focus when the mobile field takes it; each settle lets that change be
        // handled.
        name.requestFocus();
        name.setText("李明");
        card.requestFocus();
        host.settle();
        card.setText("330102198805051234");
        top.findViewById(R.id.inv_mobile).findViewById(R.id.et_input).requestFocus();
        host.settle();
        String texts = host.visibleTexts();
        // From card 330102198805051234 the form fills the birth date 1988-05-05 from digits 7 to
        // 14, and also fills the sex 男 and the letters LM for the name.
        assertTrue(texts, texts.contains("LM") && texts.contains("男") && texts.contains("1988-05-05"));
        // The nation row opens a picker; settle shows it before 汉族 is tapped.
        top.findViewById(R.id.inv_nation).performClick();
        host.settle();
        tap("汉族");
        type(R.id.inv_mobile, "13600000003");
        tap("获取验证码");
        type(R.id.inv_validate_code, Backend.store().find("smsCodes", "mobile", "13600000003").optString("code"));

        // Submitting returns to the list. The new record, found by card number, holds owner userId
        // 10001 and the fields the form derived.
        assertTrue(tap("提交") instanceof PatientListActivity);
        assertEquals("添加就诊人成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.visibleTexts().contains("李明"));
        JSONObject added = Backend.store().find("patients", "cardId", "330102198805051234");
        assertEquals("10001", added.optString("userId"));
        assertEquals("LM", added.optString("nameLetter"));
        assertEquals("1988-05-05", added.optString("patientBirth"));
        assertEquals(1, added.optInt("patientSex"));
        assertEquals("汉族", added.optString("national"));
    }

    @Test
    public void j22CardOfAPatientAlreadyAddedIsRefused() {
        patients();
        Activity top = tap("添加就诊人");
        TextView card = top.findViewById(R.id.inv_idcard).findViewById(R.id.et_input);
        card.requestFocus();
        // This card already belongs to one of the user's patients, so the check on leaving the
        // field refuses it with a toast and leaves the birth date unfilled.
        card.setText("330106196208150318");
        top.findViewById(R.id.inv_mobile).findViewById(R.id.et_input).requestFocus();
        host.settle();
        assertEquals("该就诊人已绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(host.visibleTexts().contains("1962-08-15"));
    }

    @Test
    public void j22DeleteByLongPress() {
        Activity top = patients();
        ((ListView) top.findViewById(R.id.lv_patient)).getChildAt(1).performLongClick();
        // The long press opens a menu whose 删除 entry deletes the patient and refreshes the list;
        // row 1 is 张伟, stored as P2002.
        host.settle();
        assertTrue(tap("删除") instanceof PatientListActivity);
        assertFalse(host.visibleTexts().contains("张伟"));
        assertTrue(host.visibleTexts().contains("张晓梅"));
        assertNull(patient("P2002"));
    }

    @Test
    public void j22AddPastTheMaximumIsRefused() throws Exception {
        // Lowering the stored limit to 2 matches the two patients already listed, so 添加就诊人 is
        // refused with a toast and the list stays on top.
        Backend.store().object("initInfo").put("patientCount", 2);
        patients();
        assertTrue(tap("添加就诊人") instanceof PatientListActivity);
        assertEquals("最多只能添加2位就诊人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j22UnknownSessionLeadsToLogin() {
        home(host);
        closeGuide(host, tap("我的"));
        // Clearing tokens after the profile tab has loaded makes the server reject the session
        // when the list is requested, which sends the app to login.
        Backend.store().tokens().clear();
        Activity top = tap("就诊人管理");
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }
}
