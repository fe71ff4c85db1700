/*
 * Drives the registration flows end to end through the helpers and host inherited from UserSteps,
 * checking both the screens and the orders Backend keeps. The flows are booking a number from a
 * doctor's schedule, refusals before and at the server, paying, confirming a free order,
 * cancelling, filtering the records and routing after a paid result. Each test starts from the
 * home tab or a link and taps through the screens. It reads or edits Backend.store() directly
 * between steps, so a change made here is what the app gets on its next request.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotro.user.wxapi.WXPayEntryActivity;
import com.valdania.genuserclient.activity.ChoicePatientActivity;
import com.valdania.genuserclient.activity.babyfunactivity.ConsultRecordsActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.ConsultActivity_reg;
import com.valdania.genuserclient.activity.DoctorScheduleActivity;
import com.valdania.genuserclient.activity.HospitalRegListActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.PatientRegDetailActivity;
import com.valdania.genuserclient.activity.QueryConditionActivity;
import com.valdania.genuserclient.model.QueryCondition;
import com.valdania.genuserclient.view.RegNumTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** J28-J31: book a registration number, pay, confirm or cancel it, the records, the pay result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingJobsTest extends UserSteps {

    /**
     * Depth-first search in child order that returns the first shown view of the type, checking a
     * view before its children, or null if none. Because isShown also requires every ancestor to
     * be visible, children of a hidden group never match.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks up one order by its orderId in the store's orders list; the tests read orderState from
     * it after each action.
     */
    private static JSONObject order(String orderId) {
        return Backend.store().find("orders", "orderId", orderId);
    }

    /** The number of registration orders (regType 33) in the shared orders. */
    private static int registrations() {
        // Counts over the whole shared list, so the tests compare against a fixed total: 5 before
        // any booking, or 6 once j28NumberLocked adds its own regType 33 order. Either total shows
        // the app created none.
        JSONArray orders = Backend.store().list("orders");
        int count = 0;
        for (int i = 0; i < orders.length(); i++) {
            // optString gives an empty string for an order with no regType, so such orders never
            // count.
            count += "33".equals(orders.optJSONObject(i).optString("regType")) ? 1 : 0;
        }
        return count;
    }

    /** D1001's first half-day with free numbers, from the doctor list of 心血管内科, as J28 starts. */
    private Activity choosePatientAndNumber() {
        // Relies on the first shown number of the schedule reading 余2, and the same page also
        // showing 约满 right after it and 停诊 elsewhere.
        home(true);
        tap(R.id.ll_reg);
        tap("心血管内科");
        Activity top = tap(R.id.tv_order);
        assertTrue(String.valueOf(top), top instanceof DoctorScheduleActivity);
        String texts = host.visibleTexts();
        // The pairing 余2 followed by 约满 only holds if visibleTexts lists those two texts next to
        // each other with a newline between.
        assertTrue(texts, texts.contains("余2\n约满") && texts.contains("停诊"));
        top = tap("余2");
        assertTrue(String.valueOf(top), top instanceof ChoicePatientActivity);
        return top;
    }

    /** The registration records from the 订单 tab. */
    private Activity records() {
        // The records list opened this way is the same ConsultActivity_reg that booking and paying
        // return to, with the title 医院挂号.
        home(true);
        tap("订单");
        closeGuide();
        Activity top = tap(R.id.req_record);
        assertTrue(String.valueOf(top), top instanceof ConsultActivity_reg);
        assertEquals("医院挂号", host.title());
        return top;
    }

    @Test
    public void j28BookANumberTakesItAndOpensTheOrder() {
        // The chooser lists both patients; 2号 and 3号 are the free numbers and 10.0 is the fee.
        Activity top = choosePatientAndNumber();
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("张晓梅\n张伟") && texts.contains("2号") && texts.contains("3号") && texts.contains("10.0"));
        tap("张伟");
        // Picks the first shown number, 2号, which is why the created order is found by numId
        // N100102 and the message reads 第2号.
        first(top.getWindow().getDecorView(), RegNumTextView.class).performClick();
        tap(R.id.btn_next);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("已为张伟锁定王建国医生") && texts.contains("第2号"));
        // The booking is visible on the server at once, before the confirm dialog is closed, with
        // regType 33 and orderState 5.
        JSONObject order = Backend.store().find("orders", "numId", "N100102");
        String orderId = order.optString("orderId");
        assertEquals("33", order.optString("regType"));
        assertEquals(5, order.optInt("orderState"));

        // Taps the dialog button by its text, so the test follows whatever R.string.button_ok
        // reads in the current locale.
        top = tap(top.getString(R.string.button_ok));
        assertTrue(String.valueOf(top), top instanceof PatientRegDetailActivity);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains(orderId) && texts.contains("王建国") && texts.contains("张伟")
                && texts.contains("¥10.00") && texts.contains("订单提交成功，待支付"));
        // Going back steps through the stack the booking built: the order detail, then the records
        // list showing the new order as 待支付, then the schedule.
        top = host.back();
        assertTrue(String.valueOf(top), top instanceof ConsultActivity_reg);
        assertTrue(host.visibleTexts().contains("订单号：" + orderId + "\n待支付"));
        top = host.back();
        assertTrue(String.valueOf(top), top instanceof DoctorScheduleActivity);
        // Leaving the schedule and opening it again through tv_order reloads it, so the count read
        // next comes from the server: 余2 before booking becomes 余1.
        host.back();
        tap(R.id.tv_order);
        assertTrue(host.visibleTexts().contains("余1\n约满"));
    }

    @Test
    public void j28LoggedOutUserLogsInFirst() {
        // Starts without a stored login; the number tap must pass through logIn before the patient
        // chooser opens.
        Activity top = link("1", "D1001");
        top = tap(R.id.btn_reg);
        assertTrue(String.valueOf(top), top instanceof DoctorScheduleActivity);
        tap("余2");
        top = logIn();
        assertTrue(String.valueOf(top), top instanceof ChoicePatientActivity);
        assertTrue(host.visibleTexts().contains("张晓梅\n张伟"));
    }

    @Test
    public void j28RefusedEntries() {
        // Each refusal is shown as a toast before any request, in this order: no patient, then no
        // number, then the claim left unticked. Ticking chk_agree here leaves it unticked, so it
        // starts ticked, and the total stays at 5.
        Activity top = choosePatientAndNumber();
        tap(R.id.btn_next);
        assertEquals("请选择就诊人！", toast());
        tap("张晓梅");
        tap(R.id.btn_next);
        assertEquals("请选择号源！", toast());
        first(top.getWindow().getDecorView(), RegNumTextView.class).performClick();
        tap(R.id.chk_agree);
        tap(R.id.btn_next);
        assertEquals(top.getString(R.string.text_toast_select_reg_claim), toast());
        assertEquals(5, registrations());

        // The notice page points at the local Backend with hospital H1001 and type 03; the pattern
        // accepts any port.
        top = tap(R.id.tv_agree_term);
        WebView page = first(top.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .matches("http://127\\.0\\.0\\.1:\\d+/orderNotice\\.htm\\?hospitalId=H1001&type=03"));
    }

    @Test
    public void j28NumberLockedByAnotherCallerIsRefused() throws Exception {
        Activity top = choosePatientAndNumber();
        // A second user takes N100102 after the schedule was read but before btn_next, so the
        // app's data is stale and only the server can refuse. The count goes from 5 to 6 with this
        // order alone.
        Backend.store().list("orders").put(new JSONObject().put("orderId", "R9999").put("regType", "33")
                .put("userId", "10002").put("numId", "N100102").put("orderState", 5));
        tap("张晓梅");
        first(top.getWindow().getDecorView(), RegNumTextView.class).performClick();
        tap(R.id.btn_next);
        assertEquals("该号源已被预约，请选择其他号源", toast());
        assertTrue(host.top() instanceof ChoicePatientActivity);
        assertEquals(6, registrations());
    }

    @Test
    public void j28EndedSessionLeadsToLogin() {
        Activity top = choosePatientAndNumber();
        tap("张晓梅");
        first(top.getWindow().getDecorView(), RegNumTextView.class).performClick();
        // Emptying the server's tokens ends the session between choosing and submitting; the app
        // answers by opening LoginActivity and books nothing.
        Backend.store().tokens().clear();
        top = tap(R.id.btn_next);
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
        assertEquals(5, registrations());
    }

    @Test
    public void j29PayForOrderChangedElsewhereShowsServerMessage() throws Exception {
        records();
        tap("订单号：R5001");
        // The state is changed after the detail screen has loaded, so the screen still offers
        // payment and the refusal message comes from the server, leaving the app on the detail
        // screen.
        order("R5001").put("orderState", 3);
        Activity top = tap(R.id.btn_submit);
        assertEquals("订单状态已改变，无法支付", toast());
        assertTrue(String.valueOf(top), top instanceof PatientRegDetailActivity);
    }

    @Test
    public void j29PayUnpaidThenCancelFreesTheNumber() {
        records();
        Activity top = tap("订单号：R5001");
        assertTrue(String.valueOf(top), top instanceof PatientRegDetailActivity);
        assertTrue(host.visibleTexts().contains("订单提交成功，待支付"));
        // Paying cannot complete in the test run, so the result screen shows 支付失败. Pressing
        // bt_sure_no_operation returns to the detail screen with orderState still 5.
        top = tap(R.id.btn_submit);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("支付失败"));
        top = tap(R.id.bt_sure_no_operation);
        assertTrue(String.valueOf(top), top instanceof PatientRegDetailActivity);
        assertEquals(5, order("R5001").optInt("orderState"));

        // After the confirm dialog the order reads 订单已取消 and its state becomes 3.
        tap(R.id.btn_cancel);
        tap(top.getString(R.string.ok));
        assertEquals("取消成功", toast());
        assertTrue(host.visibleTexts().contains("订单已取消"));
        assertEquals(3, order("R5001").optInt("orderState"));
        // The backs leave the order screens so that ll_reg can be reached again. The reloaded
        // schedule then shows 余3 instead of 余2, which means R5001 held a number on that half-day.
        host.back();
        host.back();
        host.back();
        tap(R.id.ll_reg);
        tap("心血管内科");
        tap(R.id.tv_order);
        assertTrue(host.visibleTexts().contains("余3\n约满"));
    }

    @Test
    public void j29ConfirmFreeOrderGoesToRecords() {
        records();
        Activity top = tap("订单号：R5005");
        // R5005 costs ¥0.00, so btn_submit confirms it directly: no payment screen, state 0 and a
        // return to the records list.
        assertTrue(host.visibleTexts().contains("¥0.00"));
        top = tap(R.id.btn_submit);
        assertEquals(top.getString(R.string.toast_order_create_success), toast());
        assertEquals(0, order("R5005").optInt("orderState"));
        assertTrue(String.valueOf(host.top()), host.top() instanceof ConsultActivity_reg);
    }

    @Test
    public void j30RecordsFilterAndCancel() {
        Activity top = records();
        String texts = host.visibleTexts();
        // indexOf checks the list order R5001, R5005, R5002 as shown; R5003 and R5004 only have to
        // be present.
        assertTrue(texts, texts.indexOf("R5001") < texts.indexOf("R5005") && texts.indexOf("R5005") < texts.indexOf("R5002")
                && texts.contains("R5004") && texts.contains("R5003"));
        tap(R.id.tv_by_patient);
        tap("张伟");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("R5002") && texts.contains("R5004") && !texts.contains("R5001"));
        // tv_all clears the patient filter before the state filter is applied, so the 待支付 list is
        // not also limited to 张伟.
        tap(R.id.tv_all);
        tap(R.id.tv_by_staus);
        tap("待支付");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("R5001") && texts.contains("R5005") && !texts.contains("R5002"));

        // The first row's cancel button acts on R5001, the first order of the 待支付 list. Once
        // cancelled (state 3), the order leaves this filtered list.
        tap(R.id.button_cancle);
        tap(top.getString(R.string.ok));
        assertEquals("取消成功", toast());
        assertEquals(3, order("R5001").optInt("orderState"));
        assertFalse(host.visibleTexts().contains("R5001"));
    }

    @Test
    public void j30QueryConditionsPatientStateAndDate() {
        home(true);
        tap("订单");
        closeGuide();
        Activity list = tap(R.id.consult_record);
        // Submitting with no condition chosen is refused with a toast and stays on the query
        // screen.
        Activity top = tap(R.id.iv_right);
        assertTrue(String.valueOf(top), top instanceof QueryConditionActivity);
        tap(R.id.submit);
        assertEquals(top.getString(R.string.toast_query_condition), toast());

        tap(R.id.vtla_order_state);
        tap("待支付");
        tap(R.id.tv_choose_patient);
        tap("张伟");
        assertTrue(host.visibleTexts().contains("张伟"));
        tap(R.id.vtla_check_time_start);
        // Pressing OK without moving the picker takes its preset date, which the screen shows as
        // 2000-01-01.
        tap(R.id.button_ok);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("待支付") && texts.contains("2000-01-01"));
        // Submitting returns to the same list instance (top == list) instead of starting a new
        // one, and that list reloads with the chosen conditions.
        top = tap(R.id.submit);
        assertTrue(String.valueOf(top), top == list);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("20240002") && !texts.contains("20240001"));
        // Reads the list's private queryCondition field to check what it sends: choosing 待支付
        // becomes orderStatus "6", and the start date is kept as typed.
        QueryCondition condition = ReflectionHelpers.getField(list, "queryCondition");
        assertEquals("6", condition.getOrderStatus());
        assertEquals("2000-01-01", condition.getStartDate());
    }

    @Test
    public void j30PatientRecordsAndPayBack() {
        home(true);
        tap("我的");
        closeGuide();
        tap("就诊人管理");
        // The patient's own registration list shows only 张晓梅's orders. Cancelling its first one
        // changes R5001 to 3 and leaves R5002 at 0.
        Activity top = tap(R.id.tv_view_reg);
        assertTrue(String.valueOf(top), top instanceof HospitalRegListActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("张晓梅") && !texts.contains("张伟") && texts.contains("王建国")
                && texts.contains("08:00 上午"));

        tap(R.id.btn_cancel);
        tap(top.getString(R.string.button_ok));
        assertEquals(3, order("R5001").optInt("orderState"));
        assertEquals(0, order("R5002").optInt("orderState"));

        // a pull whose page request fails still ends
        PullToRefreshListView list = top.findViewById(R.id.lv_reg);
        // With Backend stopped, the page request of the pull fails; the list must still leave its
        // refreshing state.
        Backend.stop();
        list.setRefreshing(false);
        pullUp(list);
        assertFalse(list.isRefreshing());
    }

    /** WXPayEntryActivity as WeChat starts it with a paid answer (set here, by the test). */
    private Activity paid() {
        // The extras give response type 5 and error code 0, which the screen shows as 支付成功. Its
        // button then routes back according to where the payment began.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("wxapi_standin_resp_type", 5).putExtra("wxapi_standin_err_code", 0);
        host.launch(answer);
        assertTrue(host.visibleTexts().contains("支付成功"));
        return tap(R.id.bt_sure_no_operation);
    }

    @Test
    public void j31PaidResultRoutes() {
        home(true);
        // A paid result reached from home returns to Main2Activity; one after paying from the
        // records returns to ConsultActivity_reg.
        assertTrue(String.valueOf(paid()), host.top() instanceof Main2Activity);
        tap("订单");
        closeGuide();
        tap(R.id.req_record);
        tap("订单号：R5001");
        tap(R.id.btn_submit);
        tap(R.id.bt_sure_no_operation);
        assertTrue(String.valueOf(paid()), host.top() instanceof ConsultActivity_reg);
        // AppState.fromConsultRecords is a static flag, so it is set only after the first two
        // routes have been checked; once set, the result leads to ConsultRecordsActivity.
        AppState.fromConsultRecords = true;
        assertTrue(String.valueOf(paid()), host.top() instanceof ConsultRecordsActivity);
    }
}
