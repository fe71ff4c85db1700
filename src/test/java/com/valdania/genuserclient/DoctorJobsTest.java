/*
 * Drives the department, doctor-search, doctor-profile and follow screens through the helpers
 * inherited from UserSteps, and checks the activity left on top, its visible texts, toasts and the
 * Backend store. Most tests start from home and move by tapping ids or visible texts. Follows are
 * checked both on screen and in the server-side rows that the follows helper reads. The tests
 * depend on seeded data: the cardiovascular department's doctors D1001 and D1002, and the user
 * 10001.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valdania.genuserclient.activity.DepartmentDoctorListActivity;
import com.valdania.genuserclient.activity.DepartmentListActivity;
import com.valdania.genuserclient.activity.DepartmentIntroductActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.DoctorListActivity;
import com.valdania.genuserclient.activity.DoctorScheduleActivity;
import com.valdania.genuserclient.activity.FollowDoctorListActivity;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.genuserclient.activity.OrderNoteActivity;
import com.valdania.genuserclient.activity.SearchDoctorDepartmentActivity;
import com.valdania.utilities.activity.DepartmentDesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** J23-J27: departments and doctors, search, a doctor's profile and reviews, follow. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends UserSteps {

    /**
     * Scans every row of the store's follows list and returns true as soon as one row has both the
     * given user id and the given doctor id. optString yields an empty string for a missing field,
     * so a row lacking either id never matches. The answer comes from the Backend, not from the
     * screens, so a test can check what a follow button really changed on the server.
     */
    private static boolean follows(String userId, String doctorId) {
        JSONArray follows = Backend.store().list("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject follow = follows.optJSONObject(i);
            if (userId.equals(follow.optString("userId")) && doctorId.equals(follow.optString("doctorId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j23DepartmentsToDoctorsAndIntroduction() {
        home(true);
        Activity top = tap(R.id.ll_reg);
        assertTrue(String.valueOf(top), top instanceof DepartmentListActivity);
        String texts = host.visibleTexts();
        // Visible texts are joined by newlines, so each pair checks order as well as presence: the
        // top-level departments are listed together, and the first one's sub-departments are
        // already shown.
        assertTrue(texts, texts.contains("内科\n外科") && texts.contains("心血管内科\n消化内科"));
        // Selecting the other top-level department swaps in its own sub-departments. Selecting the
        // first one again brings back the sub-department tapped next.
        tap("外科");
        assertTrue(host.visibleTexts().contains("骨科"));
        tap("内科");
        top = tap("心血管内科");
        assertTrue(String.valueOf(top), top instanceof DepartmentDoctorListActivity);
        assertEquals("心血管内科", host.title());
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && texts.contains("李芳"));

        // Typing alone filters the doctor list by name, with no tap on the search icon, and an
        // empty field restores every doctor.
        type(R.id.et_search_content, "李");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("李芳") && !texts.contains("王建国"));
        type(R.id.et_search_content, "");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("李芳") && texts.contains("王建国"));
        // The field is empty again at this point, so the search icon refuses and shows a prompt
        // toast instead of searching.
        tap(R.id.iv_search);
        assertEquals("请输入搜索内容", toast());

        top = tap(R.id.tv_dl_introduction);
        assertTrue(String.valueOf(top), top instanceof DepartmentDesActivity);
        assertTrue(host.visibleTexts().contains("心血管内科擅长冠心病、高血压、心律失常的诊治。"));
    }

    @Test
    public void j23DoctorRowButtonsLeadOn() {
        home(true);
        tap(R.id.ll_reg);
        tap("心血管内科");
        Activity top = tap("王建国");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        // Each back returns to the department's doctor list, so the next button id is looked up on
        // that same screen.
        host.back();
        top = tap(R.id.tv_order);
        assertTrue(String.valueOf(top), top instanceof DoctorScheduleActivity);
        // The schedule screen gets the registration type as a string extra, and the test pins it
        // to "33".
        assertEquals("33", top.getIntent().getStringExtra(DoctorScheduleActivity.EXTRA_REG_TYPE));
        host.back();
        top = tap(R.id.tv_consult);
        assertTrue(String.valueOf(top), top instanceof OrderNoteActivity);
        host.back();
        top = tap(R.id.tv_video);
        assertTrue(String.valueOf(top), top instanceof NotOpenHintActivity);
    }

    @Test
    public void j24SearchOpensResultsAndKeepsHistory() {
        home(false);
        Activity top = tap(R.id.iv_search);
        assertTrue(String.valueOf(top), top instanceof SearchDoctorDepartmentActivity);
        // A tap on the search screen's icon with an empty field shows the prompt from string
        // resources rather than opening results.
        tap(R.id.iv_search);
        assertEquals(top.getString(R.string.toast_input_search_content), toast());

        type(R.id.et_search_content, "心");
        tap(R.id.iv_search);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("心血管内科") && texts.contains("王建国") && texts.contains("李芳"));
        top = tap("王建国");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        assertEquals("D1001", top.getIntent().getStringExtra(DoctorDetailActivity.DOCTOR_ID));
        host.back();
        top = tap("心血管内科");
        assertTrue(String.valueOf(top), top instanceof DepartmentDoctorListActivity);
        host.back();
        // Two backs leave the department's list and then the results, so the next search tap
        // reopens search from home.
        host.back();

        // The earlier term reappears in the history. After clearing, the empty-history text shows,
        // and the term stays gone after another reopen, so the clear is kept and not only removed
        // from the view.
        tap(R.id.iv_search);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("心"));
        tap(R.id.tv_clear_history_record);
        assertTrue(host.visibleTexts().contains("暂无搜索记录"));
        host.back();
        tap(R.id.iv_search);
        assertFalse(host.visibleTexts().contains("心"));
    }

    @Test
    public void j24SearchWithoutMatchShowsNoData() {
        home(false);
        tap(R.id.iv_search);
        type(R.id.et_search_content, "眼科");
        tap(R.id.iv_search);
        String texts = host.visibleTexts();
        assertFalse(texts, texts.contains("王建国") || texts.contains("心血管内科"));
        // A term that matches nothing leaves no doctor or department text and shows the no-data
        // view instead.
        assertTrue(host.top().findViewById(R.id.tv_no_data).isShown());
    }

    @Test
    public void j25DoctorProfileReviewsPagesAndFollowAfterLogin() {
        // A type "1" link with a doctor id lands on the profile. Only the first page of reviews is
        // shown until the scroll view is pulled up, which loads the review that was absent before.
        Activity top = link("1", "D1001");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && texts.contains("从事心血管内科临床工作三十年。")
                && texts.contains("王主任看病很仔细，讲解耐心。") && !texts.contains("值得信赖的专家。"));
        pullUp(top.findViewById(R.id.sv_pr));
        assertTrue(host.visibleTexts().contains("值得信赖的专家。"));

        // Following before login routes to the login flow. After logIn the profile is back on top
        // and the same button follows: it writes the store row and switches to the cancel label,
        // and a second tap removes the row.
        top = tap(R.id.btn_follow_action);
        top = logIn();
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        tap(R.id.btn_follow_action);
        assertTrue(follows("10001", "D1001"));
        assertEquals(top.getString(R.string.button_cancel_follow), ((TextView) top.findViewById(R.id.btn_follow_action)).getText().toString());
        tap(R.id.btn_follow_action);
        assertFalse(follows("10001", "D1001"));
        top = tap(R.id.btn_regextras);
        assertTrue(String.valueOf(top), top instanceof OrderNoteActivity);
    }

    @Test
    public void j25UnknownDoctorShowsServerMessage() {
        link("1", "D9999");
        assertEquals("医生不存在", toast());
    }

    @Test
    public void j25FollowWithEndedSessionShowsServerMessage() {
        home(true);
        Activity top = link("1", "D1001");
        // Clearing the store's tokens ends the session on the server only, so the app still sends
        // the follow. The server's message appears as a toast, no row is written, and the button
        // keeps its follow label.
        Backend.store().tokens().clear();
        tap(R.id.btn_follow_action);
        assertEquals("登录已失效，请重新登录", toast());
        assertFalse(follows("10001", "D1001"));
        assertEquals(top.getString(R.string.button_follow), ((TextView) top.findViewById(R.id.btn_follow_action)).getText().toString());
    }

    @Test
    public void j26FollowedDoctorsListAndUnfollow() {
        home(true);
        tap("我的");
        closeGuide();
        Activity top = tap("我的关注");
        assertTrue(String.valueOf(top), top instanceof FollowDoctorListActivity);
        String texts = host.visibleTexts();
        // The seed user follows only the second doctor.
        assertTrue(texts, texts.contains("李芳") && !texts.contains("王建国"));
        top = tap("李芳");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        // Unfollowing from the profile and going back must drop that doctor from the followed
        // list, so the list reloads when it is shown again.
        tap(R.id.btn_follow_action);
        assertFalse(follows("10001", "D1002"));
        top = host.back();
        assertTrue(String.valueOf(top), top instanceof FollowDoctorListActivity);
        assertFalse(host.visibleTexts().contains("李芳"));
    }

    @Test
    public void j27LinkToDepartmentDoctorsSearchAndIntroduction() {
        // A type "2" link carries the department as JSON with its id and name, and opens the plain
        // doctor list rather than the department's list screen. On this screen the filter applies
        // only after the search icon is tapped.
        Activity top = link("2", "{\"deptId\":\"T11\",\"deptName\":\"心血管内科\"}");
        assertTrue(String.valueOf(top), top instanceof DoctorListActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && texts.contains("李芳"));
        type(R.id.et_search_content, "王");
        tap(R.id.iv_search);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && !texts.contains("李芳"));
        top = tap("王建国");
        assertTrue(String.valueOf(top), top instanceof DoctorDetailActivity);
        host.back();
        // This screen's introduction link opens a different activity than the one in j23, but it
        // shows the same department text.
        top = tap(R.id.tv_dl_introduction);
        assertTrue(String.valueOf(top), top instanceof DepartmentIntroductActivity);
        assertTrue(host.visibleTexts().contains("心血管内科擅长冠心病、高血压、心律失常的诊治。"));
    }
}
