/*
 * Drives the app's hospital screens inside Robolectric against a local Backend that is started
 * before and stopped after each test, through an AppHost that launches screens, settles them and
 * reports the texts on screen. Each test first seeds state, either the stored login and chosen
 * hospital in preferences or extra rows in the Backend store. It then acts as a user, mostly
 * through tap, which finds a shown text in the top window or an open dialog and clicks the view or
 * list row that handles it. Results are checked from the visible texts, the type of the top
 * activity, the intent extras it received, the intents sent out of the app and
 * AppState.selectedHosId. The static helpers take the host as a parameter rather than using the
 * field.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valdania.api.model.DepartmentInfo;
import com.valdania.genuserclient.activity.CityAndHospitalListActivity;
import com.valdania.genuserclient.activity.DepartmentListActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.DoctorListActivity;
import com.valdania.genuserclient.activity.HospitalIntroductActivity;
import com.valdania.genuserclient.activity.HotHospitalActivity;
import com.valdania.genuserclient.activity.LocationCityActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.genuserclient.activity.QueryDicomParamsActivity;
import com.valdania.genuserclient.activity.RecommendDoctorsActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SelectHospitalActivity2;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.utilities.activity.DepartmentDesActivity;
import com.valdania.utilities.activity.DepartmentDoctorListActivity;
import com.valdania.utilities.activity.HospitalProfileActivity;
import com.valdania.utilities.activity.Html5ViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** J17-J21: choosing the hospital, the home tab's banners and functions, hospital pages, the hospital picker. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {

    private AppHost host;

    /**
     * The server starts before the host exists, so each test talks to its own Backend, whose store
     * the tests also read and edit directly.
     */
    @Before
    public void startServer() throws Exception {
        Backend.start();
        host = new AppHost();
    }

    /**
     * Pairs with startServer so that the next test's Backend.start begins from its own store.
     */
    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The launcher's home tab, its first-use guide closed. */
    static Activity home(AppHost host) {
        // host.launch hands back the activity on top, which may be the first-use guide rather than
        // Main2Activity; closeGuide deals with that case.
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        return closeGuide(host, top);
    }

    static Activity closeGuide(AppHost host, Activity top) {
        // Only the guide is acted on: clicking its card view and settling returns whatever
        // activity lies beneath it, and any other screen comes back unchanged.
        if (top instanceof ReminderActivity) {
            top.findViewById(R.id.iv_card_demo).performClick();
            top = host.settle();
        }
        return top;
    }

    /** Closes every screen, as the user leaving the app. */
    static void quit(AppHost host) {
        // Finishing the top screen and then settling lets the host report the next one down; the
        // loop ends once host.top() is null.
        while (host.top() != null) {
            host.top().finish();
            host.settle();
        }
    }

    /**
     * Saved through the app's own ActivityHelper, so that a later home() launch starts logged in
     * with these credentials.
     */
    static void storeLogin() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
    }

    /** The hospital as the home tab keeps it once chosen. */
    static void choose(String hospitalId, String hospitalName) {
        // Must run before home(): the launch reads these two preference keys, which is how j18 and
        // j19 start with a hospital already chosen.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.putString("select_hos_id", hospitalId);
        helper.putString("select_hos_name", hospitalName);
    }

    /** Taps the text as a user would: the view that takes the click, else the list row it is in. */
    static Activity tap(AppHost host, String text) {
        // The top window is searched first, and open dialogs only when the text is not found
        // there, so a match in the screen wins over one in a dialog.
        View view = find(host.top().getWindow().getDecorView(), text);
        // Only dialogs still showing are searched, and only while nothing has been found, so the
        // first showing dialog that has the text decides.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        // On failure, the message lists everything visible, which shows what was on screen
        // instead.
        assertNotNull(text + " not in\n" + host.visibleTexts(), view);
        // Climbs to the first ancestor that has a click listener or that is a direct child of an
        // AdapterView. For example, a plain TextView inside a ListView row rises to the row
        // itself.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // With no listener, the climb stopped at a row, so the click goes through the list with
        // that row's position and id, as a real tap on the row would.
        if (!view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Settling lets any started screen or dialog come up, and the new top is returned so tests
        // can check where the tap led.
        return host.settle();
    }

    /**
     * Depth-first, in child order, so the first matching view in layout order is returned. Hidden
     * subtrees are skipped whole through isShown, and the trimmed text must equal the target
     * exactly.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        // The instanceof test is part of the loop condition, so a leaf view never enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity tap(String text) {
        return tap(host, text);
    }

    /**
     * A plain explicit intent with no extras, as if the screen were opened directly.
     */
    private Activity open(Class<? extends Activity> screen) {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void j17ChosenHospitalShowsAndIsKeptForTheNextStart() {
        // With no hospital chosen yet, the home tab shows its prompt to choose one.
        home(host);
        assertTrue(host.visibleTexts().contains("请先选择医院"));
        open(SelectHospitalActivity2.class).findViewById(R.id.ll_location).performClick();
        host.settle();
        tap("定位失败");
        host.back();
        host.back();
        // After the two backs, the dialog's confirm button on the home tab opens the hospital
        // picker, whose list holds only the current city's hospitals.
        Activity top = tap("确定");
        assertTrue(top instanceof SelectHospitalActivity2);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("当前城市：杭州市") && texts.contains("杭州市中医院") && !texts.contains("宁波市第二医院"));

        // Choosing another city in LocationCityActivity swaps the list to that city's hospitals
        // and drops the earlier city's ones.
        top.findViewById(R.id.ll_location).performClick();
        assertTrue(host.settle() instanceof LocationCityActivity);
        top = tap("宁波市");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("当前城市：宁波市") && texts.contains("宁波市第二医院") && !texts.contains("杭州市中医院"));
        // Picking a hospital opens a confirmation dialog, and tap finds its confirm button because
        // dialogs are searched when the top window lacks the text.
        tap("宁波市第二医院");
        assertTrue(host.visibleTexts().contains("确定选择宁波市第二医院吗？"));
        top = tap("确定");
        assertTrue(top instanceof Main2Activity);
        assertTrue(host.visibleTexts().contains("宁波市第二医院"));
        // The id recorded is the Backend's id for the hospital, not its name.
        assertEquals("H2001", AppState.selectedHosId);
        // the city's two banners give way to the hospital's own picture, without their dots
        assertEquals(1, ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildCount());

        // Quitting and launching again stands for a restart; the choice survives it because home()
        // reads it back from preferences, so the prompt does not return.
        quit(host);
        home(host);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("宁波市第二医院") && !texts.contains("请先选择医院"));
        assertEquals("H2001", AppState.selectedHosId);
    }

    @Test
    public void j18CityBannersShowTheirPicturesAndOpenTheirLinks() {
        Activity top = home(host);
        // With no hospital chosen, home shows the dialog that the other tests confirm; dismissing
        // it leaves the city banners to inspect.
        ShadowDialog.getLatestDialog().dismiss();
        // The banner container's first child is the ViewPager, which here holds the city's two
        // banners.
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        View banner = pager.getChildAt(0);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_pic).getVisibility());

        banner.performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof Html5ViewActivity);
        String url = top.getIntent().getStringExtra(Html5ViewActivity.EXTRA_URL);
        // The link opened is the banner's jump path resolved against the running Backend's port.
        assertEquals("http://127.0.0.1:" + Backend.port() + "/hospital/news_city_1.html", url);
    }

    @Test
    public void j18ChosenHospitalsBannersTurnOnePageAnInterval() throws Exception {
        // Gives hospital H1001 a second banner of type "3", so that after choosing it the pager
        // has two pages that can turn.
        Backend.store().list("adImgs").put(new JSONObject().put("numCode", 5).put("type", "3").put("areaCode", "H1001")
                .put("url", "/hospital/banner_city_2.png").put("jumpUrl", "/hospital/news_city_2.html"));
        home(host);
        // The home dialog's confirm opens the picker; tapping a hospital and then confirming it
        // returns to the home tab.
        assertTrue(tap("确定") instanceof SelectHospitalActivity2);
        tap("杭州市第一人民医院");
        Activity top = tap("确定");
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        int page = pager.getCurrentItem();
        // Runs the main looper 6 seconds ahead. With two pages, one turn moves page 0 to 1 or page
        // 1 to 0, hence 1 - page; the check holds when an odd number of turns fit in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1 - page, pager.getCurrentItem());
    }

    @Test
    public void j18HospitalFunctionsOpenOrCloseTheTiles() {
        storeLogin();
        // H1002 is chosen as a hospital whose registration, report and consultation functions are
        // all closed, and it has a single banner.
        choose("H1002", "杭州市中医院");
        Activity top = home(host);
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        // Each closed function opens NotOpenHintActivity with its own message, and back returns to
        // the home tab for the next tile.
        assertTrue(tap("预约挂号") instanceof NotOpenHintActivity);
        assertTrue(host.visibleTexts().contains("该医院暂未开通预约挂号服务"));
        host.back();
        tap("检查报告");
        assertTrue(host.visibleTexts().contains("该医院暂未开通检查报告查询"));
        host.back();
        tap("咨询医生");
        assertTrue(host.visibleTexts().contains("该医院暂未开通咨询医生服务"));

        quit(host);
        // Chosen after quitting and before the new launch, so the home tab reads H1001, whose
        // registration and consultation tiles both lead to the department list.
        choose("H1001", "杭州市第一人民医院");
        home(host);
        assertTrue(tap("预约挂号") instanceof DepartmentListActivity);
        host.back();
        assertTrue(tap("咨询医生") instanceof DepartmentListActivity);
    }

    @Test
    public void j19HospitalProfileDepartmentsAndTeam() {
        choose("H1001", "杭州市第一人民医院");
        home(host);
        Activity top = tap("医院介绍");
        assertTrue(top instanceof HospitalProfileActivity);
        String texts = host.visibleTexts();
        // The profile shows the address, the departments with their sub-departments and no
        // department of another hospital.
        assertTrue(texts, texts.contains("杭州市上城区浣纱路261号") && texts.contains("内科") && texts.contains("心血管内科")
                && texts.contains("外科") && texts.contains("骨科") && !texts.contains("针灸科"));
        // Dialling and opening the website both leave the app; host.outside records those intents
        // in order, so entry 0 is the tel: link and entry 1 the browser view.
        tap("0571-56006000");
        tap("http://127.0.0.1/hospital/H1001");
        assertEquals("tel:0571-56006000", host.outside.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, host.outside.get(1).getAction());

        // Tapping a sub-department opens its doctor list, titled with the department's name.
        top = tap("心血管内科");
        assertTrue(top instanceof DepartmentDoctorListActivity);
        assertEquals("心血管内科", host.title());
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && texts.contains("李芳") && !texts.contains("陈明"));
        ((TextView) top.findViewById(R.id.et_search_content)).setText("李");
        host.settle();
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("李芳") && !texts.contains("王建国"));

        // The description button opens the department's text.
        top = tap("介绍");
        assertTrue(top instanceof DepartmentDesActivity);
        assertTrue(host.visibleTexts().contains("心血管内科擅长冠心病、高血压、心律失常的诊治。"));
    }

    @Test
    public void j20HotHospitalsLeadToTheirDoctorsAndDepartments() {
        // The hot list shows two of the seeded hospitals and leaves out the third.
        open(HotHospitalActivity.class);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("杭州市第一人民医院") && texts.contains("杭州市中医院") && !texts.contains("宁波市第二医院"));
        Activity top = tap("杭州市第一人民医院");
        assertTrue(top instanceof HospitalIntroductActivity);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("0571-56006000") && texts.contains("王建国") && texts.contains("李芳")
                && !texts.contains("孙丽") && texts.contains("内科") && texts.contains("外科"));

        // A doctor row passes the doctor's id in the intent, and a department row passes a
        // parcelled DepartmentInfo carrying id and name.
        top = tap("王建国");
        assertTrue(top instanceof DoctorDetailActivity);
        assertEquals("D1001", top.getIntent().getStringExtra(DoctorDetailActivity.DOCTOR_ID));
        host.back();
        top = tap("外科");
        assertTrue(top instanceof DoctorListActivity);
        DepartmentInfo department = top.getIntent().getParcelableExtra(DoctorListActivity.EXTRA_DEP_INFO);
        assertEquals("T2", department.getId());
        assertEquals("外科", department.getName());
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("赵刚"));
    }

    @Test
    public void j20RecommendedDoctorsShowInTheirOrder() {
        open(RecommendDoctorsActivity.class);
        String texts = host.visibleTexts();
        // Positions in the visible text are compared pair by pair, so the four doctors must appear
        // in the server's order and a fifth must be absent.
        assertTrue(texts, texts.indexOf("王建国") < texts.indexOf("孙丽") && texts.indexOf("孙丽") < texts.indexOf("李芳")
                && texts.indexOf("李芳") < texts.indexOf("周敏") && !texts.contains("陈明"));
    }

    @Test
    public void j21ProvinceCityHospitalPickComesBackToTheForm() {
        Activity form = open(QueryDicomParamsActivity.class);
        // This row opens the province list; a province leads to its cities and hospitals, where
        // the count line follows the city picked.
        form.findViewById(R.id.rl_container1).performClick();
        host.settle();
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("浙江省") && texts.contains("北京市"));
        Activity top = tap("浙江省");
        assertTrue(top instanceof CityAndHospitalListActivity);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("共2家医院") && texts.contains("杭州市中医院") && !texts.contains("北京市"));
        tap("宁波市");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("共1家医院") && !texts.contains("杭州市中医院"));

        // Picking a hospital closes the pickers and returns to the very same form instance, which
        // then shows the hospital and no longer any province name.
        top = tap("宁波市第二医院");
        assertTrue(top == form);
        assertTrue(host.visibleTexts().contains("宁波市第二医院"));
        assertFalse(host.visibleTexts().contains("浙江省"));
    }
}
