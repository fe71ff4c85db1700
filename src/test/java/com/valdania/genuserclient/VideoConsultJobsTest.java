/*
 * Robolectric tests for booking a video consultation, paying, cancelling, rating, entering its
 * room and browsing the order hub, all against a local Backend started for each test. login runs
 * the launcher's auto-login until AppState.heartbeatEnabled is set. Screens are opened with
 * explicit intents, and views are found by id or exact text with depth-first helpers, the shown()
 * variants skipping hidden steps. After each user action, the tests read the Backend store
 * (orders, numbers, consultUploads) to check what the server recorded, such as orderState,
 * handleState and the number held.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdania.genuserclient.activity.AppealActivity;
import com.valdania.genuserclient.activity.ChoicePatientActivity;
import com.valdania.genuserclient.activity.DicomCloudOnlyReadActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.DoctorScheduleActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.EvaluateDoctorActivity;
import com.valdania.genuserclient.activity.ImageViewerActivity;
import com.valdania.genuserclient.activity.MenuActivity;
import com.valdania.genuserclient.activity.MyEvaluationActivity;
import com.valdania.genuserclient.activity.OrderDetailActivity;
import com.valdania.genuserclient.activity.PatientRegInfoActivity;
import com.valdania.genuserclient.activity.PatientRegOrderDetail2Activity;
import com.valdania.genuserclient.activity.RegOrderManageEntryActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.VideoRegOrderListActivity;
import com.valdania.genuserclient.activity.VideoRoomActivity;
import com.valdania.genuserclient.activity.ViewUploadAttachmentActivity;
import com.valdania.genuserclient.model.Order;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.AttachmentItemView;
import com.valdania.genuserclient.view.CheckReportImageView;
import com.valdania.genuserclient.view.DicomItemView2;
import com.valdania.genuserclient.view.HospitalRegItemView;
import com.valdania.genuserclient.view.RegNumTextView;
import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import backend.Backend;

/** J53–J56: booking a video consultation, its order, its room and the order hub, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultJobsTest {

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

    /** Logs in as the seed's user through the launcher's auto-login and closes the first-use guide. */
    private void login() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // This settles up to 5 times until AppState.heartbeatEnabled is set, which the test takes
        // as the sign that auto-login finished; the assertion at the end fails otherwise.
        for (int i = 0; i < 5 && !AppState.heartbeatEnabled; i++) {
            top = host.settle();
        }
        // The guide is closed only when it happens to be on top.
        if (top instanceof ReminderActivity) {
            top.findViewById(R.id.iv_card_demo).performClick();
            host.settle();
        }
        assertTrue(AppState.heartbeatEnabled);
    }

    private Activity open(Class<? extends Activity> screen, String key, String value) {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    private Activity click(View view) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // taps that would do nothing.
        assertTrue(String.valueOf(view), view.performClick());
        return host.settle();
    }

    /** Taps a row or tile of a list or grid, as the user's finger would. */
    private Activity tapItem(View item) {
        // The item's direct parent must be an AdapterView; the position and id are passed as a
        // real tap passes them to the OnItemClickListener.
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        return host.settle();
    }

    /** The first view of the type under root, depth first. */
    private static <T extends View> T first(View root, Class<T> type) {
        // The root is checked before its children, and children are checked in index order. Hidden
        // views are included, unlike in shown().
        if (type.isInstance(root)) {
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

    /** The shown view with this id (hidden steps keep views of the same ids). */
    private static View shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static View shown(View root, int id) {
        // A view matches only if it has the id and is also shown; hidden views with the same id
        // are skipped.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing exactly this text on the screen. */
    private static View withText(Activity screen, String text) {
        return withText(screen.getWindow().getDecorView(), text);
    }

    private static View withText(View root, String text) {
        // Text must match exactly, without the trim() that UserSteps.viewWithText applies.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject order(String orderId) {
        return Backend.store().find("orders", "orderId", orderId);
    }

    /** The order holding the number (any state but failed 2 and cancelled 3), or null when it is free. */
    private static JSONObject holder(String numId) {
        JSONArray orders = Backend.store().list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            // Orders without a numId never match; states 2 and 3 do not hold the number, so a
            // cancelled order leaves it free.
            if (numId.equals(order.optString("numId")) && order.optInt("orderState") != 2 && order.optInt("orderState") != 3) {
                return order;
            }
        }
        return null;
    }

    /** The latest upload. */
    private static JSONObject lastUpload() {
        JSONArray uploads = Backend.store().list("consultUploads");
        // This takes the last element of the list; an empty list gives optJSONObject(-1), which
        // returns null.
        return uploads.optJSONObject(uploads.length() - 1);
    }

    /** Presses the dialog's positive button. */
    private Activity confirm() {
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return host.settle();
    }

    /** Scrolls the video order list to the row of orderId (the list comes newest first). */
    private void scrollTo(Activity list, String orderId) {
        // getRefreshableView returns the inner ListView. The loop keeps the last matching
        // position, and setSelection scrolls to it so the row is laid out and its texts become
        // visible after settling.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_reg)).getRefreshableView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Order && orderId.equals(((Order) rows.getItemAtPosition(i)).getOrderId())) {
                rows.setSelection(i);
            }
        }
        host.settle();
    }

    private Activity openOrder(String orderId) {
        return open(PatientRegOrderDetail2Activity.class, PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, orderId);
    }

    /** From the doctor's video button to a chosen patient and number. */
    private Activity chooseVideoNumber() {
        // The doctor's video button opens the schedule. The morning slot of the second day column
        // ends with the fee, which the patient screen must repeat.
        Activity top = open(DoctorDetailActivity.class, DoctorDetailActivity.DOCTOR_ID, "D1001");
        top = click(top.findViewById(R.id.btn_videoc));
        assertTrue(String.valueOf(top), top instanceof DoctorScheduleActivity);
        // the schedule starts today: VS1001 is tomorrow morning, at 50 yuan as the patient screen says
        TextView morning = top.findViewById(R.id.dds_second).findViewById(R.id.tv_morning);
        assertTrue(morning.getText().toString(), morning.getText().toString().endsWith("￥50.0"));
        top = click(morning);
        assertTrue(String.valueOf(top), top instanceof ChoicePatientActivity);
        assertEquals("50.0", ((TextView) top.findViewById(R.id.tv_fee)).getText().toString());
        top.findViewById(9000).performClick();
        // The first RegNumTextView in the number grid picks the first free number.
        click(first(top.findViewById(R.id.rngv_regnos), RegNumTextView.class));
        return top;
    }

    /** The number locked: the case screen of the new order. */
    private Activity bookVideoNumber() {
        // Pressing next locks the number on the server and opens the new order's case screen.
        return click(chooseVideoNumber().findViewById(R.id.btn_next));
    }

    @Test
    public void j53BookVideoConsultationWithCheckReportAndStudy() throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "liver.png");
        picture.getParentFile().mkdirs();
        // The PNG copied into DCIM gives the album picker one photo to offer.
        Files.copy(Path.of("stubs/server/files/video/upload.png"), picture.toPath());
        login();
        Activity top = bookVideoNumber();
        assertTrue(String.valueOf(top), top instanceof PatientRegInfoActivity);
        // Right after booking, VN1002 is held by an order in state 6, the state it keeps while
        // unpaid.
        assertEquals(6, holder("VN1002").optInt("orderState"));

        ((EditText) top.findViewById(R.id.edt_suit)).setText("心悸三天，夜间明显。");
        // This next moves from the complaint step to the report step inside the same activity, so
        // top still refers to it.
        click(top.findViewById(R.id.btn_next));
        // check reports: a picture from the album
        View reports = top.findViewById(R.id.pnl_report_images);
        // Tapping the tile opens MenuActivity, and the album item opens PhotoWallActivity. Tapping
        // its first row and confirming returns to the case screen with the photo uploaded.
        top = tapItem(first(reports, CheckReportImageView.class));
        assertTrue(String.valueOf(top), top instanceof MenuActivity);
        top = click(withText(top, top.getString(R.string.menu_from_album)));
        assertTrue(String.valueOf(top), top instanceof PhotoWallActivity);
        ListView photos = first(top.getWindow().getDecorView(), ListView.class);
        tapItem(photos.getChildAt(0));
        top = click(withText(top, "确定"));
        assertTrue(String.valueOf(top), top instanceof PatientRegInfoActivity);
        // uploaded: the tile opens the viewer, where the check type is chosen
        top = tapItem(first(reports, CheckReportImageView.class));
        assertTrue(String.valueOf(top), top instanceof ViewUploadAttachmentActivity);
        click(top.findViewById(R.id.tv_check_type));
        click(withText(host.dialog().getWindow().getDecorView(), "肝功能"));
        top = click(top.findViewById(R.id.iv_back));
        String fileId = lastUpload().optString("fileId");
        assertEquals("report_3", lastUpload().optString("checkType"));
        click(withText(top, "下一步"));
        // image reports: one of the user's own studies
        top = tapItem(first(shown(top, R.id.pnl_report_images), CheckReportImageView.class));
        top = click(withText(top, top.getString(R.string.menu_from_cloud)));
        assertTrue(String.valueOf(top), top instanceof DicomCloudOnlyReadActivity);
        // The first cloud study is picked and confirmed; submitting the case then leaves
        // PatientRegOrderDetail2Activity on top.
        click(first(top.getWindow().getDecorView(), DicomItemView2.class));
        top = click(top.findViewById(R.id.btn_ok));
        click(withText(top, top.getString(R.string.button_submit)));
        top = host.top();
        assertTrue(String.valueOf(top), top instanceof PatientRegOrderDetail2Activity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("心悸三天，夜间明显。") && texts.contains("待支付") && texts.contains("肝功能")
                && texts.contains(LocalDate.now().plusDays(1) + " 09:30"));
        JSONObject order = order(top.getIntent().getStringExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID));
        // a number, as the rating reads it
        assertTrue(order.optString("orderId"), order.optString("orderId").matches("\\d+"));
        assertEquals("VN1002", order.optString("numId"));
        // The order's files hold only the one uploaded file id, and its studies hold only the
        // chosen study.
        assertEquals("[\"" + fileId + "\"]", order.optJSONArray("files").toString());
        assertEquals("[\"ST1001\"]", order.optJSONArray("studies").toString());
    }

    @Test
    public void j53CaseNeedsComplaintAndLabelledUploadsAndClosingFreesNumber() throws Exception {
        // The host answers camera-capture intents with this file, so taking a picture uploads it.
        host.cameraPicture = new File("stubs/server/files/video/upload.png");
        login();
        Activity top = bookVideoNumber();
        // The order id is looked up by its number before the case screen is left, because the
        // order is needed after the number is freed.
        String orderId = Backend.store().find("orders", "numId", "VN1002").optString("orderId");
        click(top.findViewById(R.id.btn_next));
        // An empty complaint is refused with a toast, and the screen stays on the first step.
        assertEquals("病情描述不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) top.findViewById(R.id.edt_suit)).setText("头晕一周。");
        click(top.findViewById(R.id.btn_next));
        // a photo from the host's camera, uploaded but without its check type
        View reports = shown(top, R.id.pnl_report_images);
        Activity menu = tapItem(first(reports, CheckReportImageView.class));
        click(withText(menu, menu.getString(R.string.menu_take_pic)));
        // The camera intent goes outside the app, and the upload is recorded with type "report"
        // but no check type.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside.get(host.outside.size() - 1).getAction());
        assertEquals("report", lastUpload().optString("type"));
        click(withText(top, "下一步"));
        // An upload without a check type blocks next, and the same report panel stays shown.
        assertEquals(top.getString(R.string.text_toast_valid_data_full), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(top, R.id.pnl_report_images) == reports);
        // leaving the case closes the order and frees the number
        top = click(shown(top, R.id.toolbar1).findViewById(R.id.nav_icon_view_id));
        assertEquals(3, order(orderId).optInt("orderState"));
        assertEquals(null, holder("VN1002"));
        assertTrue(String.valueOf(top), !(top instanceof PatientRegInfoActivity));
    }

    @Test
    public void j53NumberTakenMeanwhileShowsServerMessage() throws Exception {
        login();
        Activity top = chooseVideoNumber();
        int orders = Backend.store().list("orders").length();
        // The number is marked taken after it was chosen but before next is pressed. The server
        // refuses, the screen stays, and no order is added.
        Backend.store().find("numbers", "numId", "VN1002").put("taken", true);
        top = click(top.findViewById(R.id.btn_next));
        assertEquals("该号源已被预约，请选择其他号源", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(top), top instanceof ChoicePatientActivity);
        assertEquals(orders, Backend.store().list("orders").length());
    }

    @Test
    public void j54UnpaidOrderPaysUnpaidShowsPictureAndCloses() {
        login();
        Activity top = openOrder("20231001");
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("待支付") && texts.contains("胸闷两周，活动后加重。") && texts.contains("血常规"));
        // the check report's picture
        top = click(first(top.findViewById(R.id.gv_check_report), AttachmentItemView.class));
        assertTrue(String.valueOf(top), top instanceof ImageViewerActivity);
        assertTrue(top.getIntent().getStringExtra(ImageViewerActivity.EXTRA_IMAGE_URL).endsWith("/video/report_F1001.png?filePath=F1001"));
        top = host.back();
        // Alipay (the stand-in) answers cancelled: the order still waits
        click(withText(top, top.getString(R.string.pay_next)));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains(top.getString(R.string.title_dlg_pay_fail)));
        assertEquals(6, order("20231001").optInt("orderState"));
        confirm();
        // closing it frees its number
        click(top.findViewById(R.id.btn_cancel));
        top = confirm();
        assertEquals(3, order("20231001").optInt("orderState"));
        assertEquals(null, holder("VN1001"));
        assertTrue(String.valueOf(top), !(top instanceof PatientRegOrderDetail2Activity));
    }

    @Test
    public void j54FreeOrderIsPaidAtOnceAndPaidOrderRefunds() {
        login();
        Activity top = openOrder("20231005");
        // Order 20231005 is paid at once: the success dialog's confirm leads to Main2Activity, and
        // the order moves to state 0.
        click(withText(top, top.getString(R.string.pay_next)));
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains(top.getString(R.string.title_dlg_pay_success)));
        top = confirm();
        assertTrue(String.valueOf(top), top instanceof Main2Activity);
        assertEquals(0, order("20231005").optInt("orderState"));

        // Order 20231006 is waiting for the doctor; cancelling it and confirming sets state 3.
        top = openOrder("20231006");
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("待接诊"));
        click(withText(top, top.getString(R.string.button_cancel_reg)));
        confirm();
        assertEquals(3, order("20231006").optInt("orderState"));
    }

    @Test
    public void j54EndedOrderLinksToRatingAppealAndMyRating() {
        login();
        Activity top = openOrder("20231003");
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("已结束") && texts.contains("胎心监护结果正常，按期产检。") && texts.contains("CT")
                && texts.contains("周敏(主任医师)") && texts.contains("2026-11-30 08:00:00") && texts.contains("2026-12-01 08:30"));
        // The rate link of the ended order opens EvaluateDoctorActivity with the order's doctor
        // id.
        Activity next = click(withText(top, top.getString(R.string.rate_next)));
        assertTrue(String.valueOf(next), next instanceof EvaluateDoctorActivity);
        assertEquals("D3001", next.getIntent().getStringExtra(EvaluateDoctorActivity.EXTRA_DOC_ID));
        ((RatingBar) next.findViewById(R.id.rb_level)).setRating(4);
        ((RatingBar) next.findViewById(R.id.rb_attitude)).setRating(5);
        ((EditText) next.findViewById(R.id.et_advice)).setText("周医生讲解清楚。");
        // Submitting the rating returns to the same detail screen object and sets hasRate to 1;
        // the check-rate link then shows the advice just written.
        assertEquals(top, click(next.findViewById(R.id.btn_submit)));
        assertEquals(1, order("20231003").optInt("hasRate"));
        click(withText(top, top.getString(R.string.check_rate)));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("周医生讲解清楚。") && texts.contains("周敏") && texts.contains("20231003"));
        host.back();
        // The appeal link passes the order id under OrderDetailActivity.EXTRA_ORDER_ID.
        next = click(top.findViewById(R.id.tv_appeal));
        assertTrue(String.valueOf(next), next instanceof AppealActivity);
        assertEquals("20231003", next.getIntent().getStringExtra(OrderDetailActivity.EXTRA_ORDER_ID));
        host.back();

        // An order that is already rated opens MyEvaluationActivity directly from its check-rate
        // link.
        top = openOrder("20231007");
        next = click(withText(top, top.getString(R.string.check_rate)));
        assertTrue(String.valueOf(next), next instanceof MyEvaluationActivity);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("赵医生建议很实用，理疗后膝盖好多了。"));
    }

    @Test
    public void j55VideoRoomEntersAndLeaving() {
        login();
        Activity top = openOrder("20231002");
        assertTrue(host.visibleTexts().contains("待视频"));
        // Toasts are reset so that a count of 0 after entering the room proves no error toast was
        // shown.
        ShadowToast.reset();
        top = click(withText(top, top.getString(R.string.button_enter_room)));
        assertTrue(String.valueOf(top), top instanceof VideoRoomActivity);
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王建国") && texts.contains("血压控制不佳，想调整用药。"));
        // Entering the room sets handleState to "1", stored as a string.
        assertEquals("1", order("20231002").optString("handleState"));
        // the AnyChat stand-in connected, logged in with the room password and entered room 1002
        assertEquals(View.VISIBLE, top.findViewById(R.id.sv_local_user).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // Back asks for confirmation. Confirming sets handleState "2" and returns to the detail
        // screen, which now shows the order as ended with the rate link.
        host.back();
        top = confirm();
        assertEquals("2", order("20231002").optString("handleState"));
        assertTrue(String.valueOf(top), top instanceof PatientRegOrderDetail2Activity);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("已结束") && texts.contains(top.getString(R.string.rate_next)));
    }

    @Test
    public void j55RoomRefusedForEndedVideoShowsServerMessage() throws Exception {
        login();
        Activity top = openOrder("20231002");
        // the doctor ends the video meanwhile
        order("20231002").put("handleState", "2");
        top = click(withText(top, top.getString(R.string.button_enter_room)));
        assertTrue(String.valueOf(top), top instanceof VideoRoomActivity);
        assertEquals("当前订单不能进入视频问诊", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("20231002").optString("handleState"));
    }

    @Test
    public void endedSessionLeadsToLogin() {
        login();
        // Clearing the server's tokens ends the session, so opening an order leads to
        // LoginActivity.
        Backend.store().tokens().clear();
        Activity top = openOrder("20231001");
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }

    @Test
    public void j56HubListsVideoConsultationAndExtraOrders() {
        login();
        // The hub is launched directly; each entry opens one kind of order list, and back returns
        // to the hub.
        Activity hub = host.launch(new Intent(RuntimeEnvironment.getApplication(), RegOrderManageEntryActivity.class));
        Activity top = click(hub.findViewById(R.id.eiv_video_consu_entry));
        assertTrue(String.valueOf(top), top instanceof VideoRegOrderListActivity);
        // The list is scrolled so that the row of 20231002 is laid out and its texts are visible.
        scrollTo(top, "20231002");
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("张伟") && texts.contains("待视频") && texts.contains("已结束"));
        // the ended order's rating
        top = click(withText(top, top.getString(R.string.button_wait_rate)));
        assertTrue(String.valueOf(top), top instanceof EvaluateDoctorActivity);
        assertEquals("20231003", top.getIntent().getStringExtra(EvaluateDoctorActivity.EXTRA_ORDER_ID));
        ((RatingBar) top.findViewById(R.id.rb_level)).setRating(4);
        ((RatingBar) top.findViewById(R.id.rb_attitude)).setRating(5);
        // rated, the list refreshes the row in place
        top = click(top.findViewById(R.id.btn_submit));
        assertTrue(String.valueOf(top), top instanceof VideoRegOrderListActivity);
        assertFalse(host.visibleTexts(), host.visibleTexts().contains(top.getString(R.string.button_wait_rate)));
        // the waiting order's room, from its row
        top = click(withText(top, top.getString(R.string.button_enter_room)));
        assertTrue(String.valueOf(top), top instanceof VideoRoomActivity);
        host.back();
        top = confirm();
        assertEquals("2", order("20231002").optString("handleState"));
        assertTrue(String.valueOf(top), top instanceof VideoRegOrderListActivity);
        assertTrue(host.visibleTexts().contains(top.getString(R.string.button_wait_rate)));
        host.back();

        // the image-text consultations; the answered ones to be rated and rated
        top = click(hub.findViewById(R.id.eiv_message_consu_entry));
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("待支付"));
        click(withText(top, "已回复"));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("待评价") && texts.contains("已评价"));
        host.back();

        // an added-number date without its time of day marks no added number
        order("EO1002").remove("timeFlag");
        top = click(hub.findViewById(R.id.eiv_extra_reg_order_entry));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("李芳") && texts.contains("已预约")
                && texts.contains("2026-12-22 09:00 上午") && texts.contains("2026-11-25 14:00 下午"));
        // split with -1 keeps trailing empty pieces, so the number of pieces minus one counts the
        // marks exactly; there must be one.
        assertEquals(texts, 1, texts.split("【加号】", -1).length - 1);
        // an extra number's row opens its order
        View row = withText(top, "李芳");
        // The climb goes from the name text up to its HospitalRegItemView row, which handles the
        // click.
        while (!(row instanceof HospitalRegItemView)) {
            row = (View) row.getParent();
        }
        top = click(row);
        assertTrue(String.valueOf(top), top instanceof PatientRegOrderDetail2Activity);
        assertEquals("EO1001", top.getIntent().getStringExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID));
        texts = host.visibleTexts();
        // The extra order's detail shows the mark after its state, its time on a line of its own,
        // and the extra-number time label.
        assertTrue(texts, texts.contains("已预约【加号】") && texts.contains("\n2026-12-22 09:00\n")
                && texts.contains("\n加号时间\n") && texts.contains("2026-12-22 上午"));
    }
}
