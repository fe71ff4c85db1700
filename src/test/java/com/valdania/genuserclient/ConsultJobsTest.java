/*
 * Drives the consultation screens under Robolectric against a Backend server started for each
 * test, then checks both what the screens show and what Backend.store() recorded. Tests log in by
 * seeding a stored account and selected hospital, launch screens through AppHost, and act like a
 * user: they find shown views by text, type or id, click them, and call host.settle() so pending
 * work runs before any assertion. Helpers search the top window and then any showing dialog, tap
 * list rows by their text, and scroll record rows into view by order id. Expectations rest on the
 * seeded data, such as six consultation orders and 20240007 as the next order id.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdania.api.model.AttachmentInfo;
import com.valdania.api.model.Consultation;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.Registration;
import com.valdania.genuserclient.activity.AppealActivity;
import com.valdania.genuserclient.activity.CancleOrderActivity;
import com.valdania.genuserclient.activity.ConsultActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.activity.EvaluateDoctorActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.MyEvaluationActivity;
import com.valdania.genuserclient.activity.OneImageViewerActivity;
import com.valdania.genuserclient.activity.PdfViewActivity;
import com.valdania.genuserclient.activity.QueryConditionActivity;
import com.valdania.genuserclient.activity.SelectCaseDocumentActivity;
import com.valdania.genuserclient.activity.SelectDicomCloudActivity;
import com.valdania.genuserclient.activity.SelectPhotoActivity;
import com.valdania.genuserclient.activity.SelectRisAndLisActivity;
import com.valdania.genuserclient.activity.OrderDetailActivity;
import com.valdania.genuserclient.activity.OrderNoteActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.WriteDataActivity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.mirotro.user.wxapi.WXPayEntryActivity;
import com.valdania.genuserclient.view.BookingManagementItem;
import com.valdania.genuserclient.view.MyCheckBox;
import com.valdania.utilities.view.MyCloudLisReportItem;
import com.valdania.genuserclient.view.ReportImageItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import backend.Backend;

/** J46-J52: image-text consultations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ConsultJobsTest {

    /**
     * Rebuilt before every test, after the server starts; tap, open and find all reach screens
     * through it.
     */
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Started before anything is launched so requests from the screens reach a running server.
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, including failed ones.
        Backend.stop();
    }

    /** The launcher with the seed account's stored login, past the first-use guide. */
    private void login() {
        // Login name and password are stored before launch so the launcher starts with a saved
        // login.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
        // H1001 is the hospital that writeData later expects in the order notice URL.
        helper.putString("select_hos_id", "H1001");
        helper.putString("select_hos_name", "杭州市第一人民医院");
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // The failure message carries the top screen and every visible text.
        assertTrue(host.top() + "\n" + host.visibleTexts(), host.top() instanceof ReminderActivity);
        host.top().findViewById(R.id.iv_card_demo).performClick();
        // Runs the work the click posted so the next screen is on top before the caller continues.
        host.settle();
    }

    /**
     * Sets the target class on the caller's intent, so the extras already put on it are launched
     * with it.
     */
    private Activity open(Class<? extends Activity> screen, Intent extras) {
        return host.launch(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** The first shown view of the top screen (or its dialog) that the test accepts. */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type, Predicate<T> test) {
        // The top window is searched first; dialogs are searched only when nothing matched there.
        View found = find(host.top().getWindow().getDecorView(), type, test);
        // Only showing dialogs are searched, and the first match stops the search because found is
        // checked before each one.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = find(dialog.getWindow().getDecorView(), type, test);
            }
        }
        // The cast holds because the inner find returns only views that passed type.isInstance.
        return (T) found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> View find(View view, Class<T> type, Predicate<T> test) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) {
            return null;
        }
        // The view is tested before its children, so a matching container wins over matching views
        // inside it.
        if (type.isInstance(view) && test.test((T) view)) {
            return view;
        }
        // The instanceof test in the condition gives leaf views zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text (or the clickable row around it) and runs until the app is quiet. */
    private Activity tap(String text) {
        // Text is trimmed and compared for equality, so surrounding spaces are ignored but a
        // partial text does not match.
        View view = find(TextView.class, v -> v.getText().toString().trim().equals(text));
        assertNotNull(text + " in\n" + host.visibleTexts(), view);
        // Climbs to the nearest clickable ancestor, because a row's label is often not clickable
        // itself; the climb ends at the window root, whose parent is not a View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Returns the top screen after settling, so callers can check which screen the tap opened.
        return host.settle();
    }

    /**
     * Looks only in the top activity's own views, not in dialogs, and expects the id to be there.
     */
    private Activity tap(int id) {
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    private static void type(View field, String text) {
        // For compound inputs the first shown EditText inside the view is filled.
        EditText edit = field instanceof EditText ? (EditText) field : find(field, EditText.class);
        edit.setText(text);
    }

    private static EditText find(View root, Class<EditText> type) {
        // Accepts any EditText, so the first one in depth-first order is returned.
        return (EditText) find(root, type, v -> true);
    }


    /** Taps the row of a list that shows the text, as a finger on the row would. */
    private Activity tapRow(String text) {
        // Picks the first shown list with a laid-out row that shows the text.
        ListView list = find(ListView.class, l -> rowOf(l, text) >= 0);
        assertNotNull(text + " in\n" + host.visibleTexts(), list);
        int row = rowOf(list, text);
        // getChildAt counts only laid-out rows, so the adapter position adds the first visible
        // position; child 2 with first visible position 5 clicks position 7.
        list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), 0);
        return host.settle();
    }

    /**
     * Checks only rows currently laid out, so a row scrolled out of view gives -1.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), TextView.class, v -> v.getText().toString().trim().equals(text)) != null) {
                return i;
            }
        }
        return -1;
    }

    /** A button of the consultation record row of that order. */
    private Activity tapInRow(String orderId, int buttonId) {
        // Takes the first shown list of any kind.
        ListView list = find(ListView.class, l -> true);
        // Walks the adapter's items by getCount, so the record is found even when its row is off
        // screen.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Registration
                    && orderId.equals(((Registration) list.getItemAtPosition(i)).getOrderId())) {
                // Scrolling the record into view and settling lets its BookingManagementItem be
                // laid out before the search below.
                list.setSelection(i);
                host.settle();
            }
        }
        // The row is matched by the order id of its bound data, not by its text.
        BookingManagementItem row = find(BookingManagementItem.class, r -> orderId.equals(r.getData().getOrderId()));
        assertNotNull(orderId + " in\n" + host.visibleTexts(), row);
        row.findViewById(buttonId).performClick();
        return host.settle();
    }

    private Activity orderDetail(String orderId) {
        login();
        return open(OrderDetailActivity.class, new Intent().putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId)
                .putExtra(OrderDetailActivity.EXTRA_ACT_TYPE, 1));
    }

    private void assertToast(int id) {
        // Only the latest toast is compared; earlier toasts are ignored.
        assertEquals(getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static JSONObject order(String orderId) {
        return Backend.store().find("orders", "orderId", orderId);
    }

    /** How many consultation orders (regType 02) the server keeps. */
    private static int consultOrders() {
        // Counts across all stored orders; regType 02 is the same type the order notice URL
        // carries.
        org.json.JSONArray orders = Backend.store().list("orders");
        int count = 0;
        for (int i = 0; i < orders.length(); i++) {
            // optString gives an empty string for a missing regType, so such orders are not
            // counted.
            count += "02".equals(orders.optJSONObject(i).optString("regType")) ? 1 : 0;
        }
        return count;
    }

    /** WriteDataActivity as the doctor's consult button opens it (the doctor page as a link opens it), through the notice page. */
    private Activity writeData() {
        // The form is reached the way a user would get there: doctor D1001's page, its consult
        // button, then the order notice page.
        login();
        open(DoctorDetailActivity.class, new Intent().putExtra(DoctorDetailActivity.DOCTOR_ID, "D1001"));
        Activity note = tap(R.id.btn_message_c);
        assertTrue(String.valueOf(note), note instanceof OrderNoteActivity);
        // The WebView shadow does not render pages, so the notice is checked by its last loaded
        // URL, built from the login's hospital and type 02.
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) note.findViewById(R.id.wv_order_note)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/orderNotice.htm?hospitalId=H1001&type=02"));
        return tap(R.id.btn_submit);
    }

    @Test
    public void j46RequestCreatesOrderAndShowsIt() throws Exception {
        // writeData returns whatever the notice page's submit put on top, so the form screen is
        // checked here.
        Activity top = writeData();
        assertTrue(String.valueOf(top), top instanceof WriteDataActivity);
        // Replaces the patient by picking one from the patient list by name.
        tap(R.id.inv_replce_patient);
        tap("张伟");
        tap(R.id.inv_query);
        // The purpose picker shows MyCheckBox rows; the one whose tv_name reads 复诊 is chosen by
        // clicking its inner check box, and the null check skips rows without tv_name.
        find(MyCheckBox.class, b -> b.findViewById(R.id.tv_name) != null
                && "复诊".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString())).getCheckBox().performClick();
        tap("确定");
        type(top.findViewById(R.id.iv_illness), "腰椎间盘突出");
        type(top.findViewById(R.id.et_illness_des), "腰痛三年，近一月加重，久坐后左腿麻木，想咨询治疗方案。");
        type(top.findViewById(R.id.et_allergic), "无");
        top = tap(R.id.btn_submit);

        assertTrue(top + " " + ShadowToast.getTextOfLatestToast() + "\n" + host.visibleTexts(), top instanceof OrderDetailActivity);
        // The new order gets id 20240007, the chosen patient P2002 and the doctor from the page;
        // orderState 6 is the same state j48 expects an unpaid order to keep.
        JSONObject order = order("20240007");
        assertEquals("P2002", order.getString("patientId"));
        assertEquals("D1001", order.getString("docId"));
        assertEquals(6, order.getInt("orderState"));
        assertEquals(1, order.getInt("objectiveType"));
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("20240007") && texts.contains("张伟") && texts.contains("王建国(主任医师)"));
    }

    @Test
    public void j46EditFromOrderDetailSendsTheChange() throws Exception {
        login();
        // Tabs and entries are reached by their shown text: the orders tab, then the consultation
        // record list.
        tap("订单");
        tap("会诊记录");
        tapInRow("20240001", R.id.button_detail);
        // The title bar's right text opens the edit form for this order.
        Activity edit = tap(R.id.tv_right_text);
        assertTrue(String.valueOf(edit), edit instanceof WriteDataActivity);
        String texts = host.visibleTexts();
        // The form comes back filled from the order: patient, purpose and illness.
        assertTrue(texts, texts.contains("张晓梅") && texts.contains("初诊") && texts.contains("高血压"));
        type(edit.findViewById(R.id.iv_illness), "原发性高血压");
        Activity top = tap(R.id.btn_submit);

        assertTrue(String.valueOf(top), top instanceof OrderDetailActivity);
        assertEquals("原发性高血压", order("20240001").getString("illnessName"));
        // The order still has its three attachments in total, so changing only the illness name
        // keeps them.
        assertEquals(3, order("20240001").getJSONArray("imageReportFiles").length() + order("20240001").getJSONArray("caseFiles").length());
        // Still six consultation orders, so the edit changed the existing order and created none.
        assertEquals(6, consultOrders());
        assertTrue(host.visibleTexts().contains("原发性高血压"));
    }

    @Test
    public void j46FormRefusesIncompleteEntries() {
        Activity form = writeData();
        // Each submit shows the toast for the first missing entry, in the order patient, purpose,
        // illness name, description length, allergy history and notice.
        tap(R.id.btn_submit);
        assertToast(R.string.toast_please_first_select_patient);
        tap(R.id.inv_replce_patient);
        tap("张晓梅");
        tap(R.id.btn_submit);
        assertToast(R.string.toast_select_consult_cause);
        tap(R.id.inv_query);
        // Confirming the purpose picker with nothing checked shows its own toast.
        tap("确定");
        assertToast(R.string.label_zixunmudi_please);
        find(MyCheckBox.class, b -> "初诊".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString()))
                .getCheckBox().performClick();
        tap("确定");
        tap(R.id.btn_submit);
        assertToast(R.string.toast_input_illness_name);
        type(form.findViewById(R.id.iv_illness), "高血压");
        type(form.findViewById(R.id.et_illness_des), "血压偏高，头晕。");
        // A short description is refused; the longer one below passes the length check.
        tap(R.id.btn_submit);
        assertToast(R.string.toast_input_illness_des_min_length);
        type(form.findViewById(R.id.et_illness_des), "近两周血压波动在150/95左右，伴有头晕，晨起明显。");
        tap(R.id.btn_submit);
        assertToast(R.string.toast_input_allergic_his);
        type(form.findViewById(R.id.et_allergic), "无");
        // The notice check is clicked before the last submit, which still shows the notice toast.
        form.findViewById(R.id.ronb_notice).findViewById(R.id.iv_checked).performClick();
        tap(R.id.btn_submit);
        assertToast(R.string.text_toast_read_user_notice);
        // None of the refused submits created an order.
        assertEquals(6, consultOrders());
    }

    /** Runs until the condition holds (uploads and downloads run on the app's own threads). */
    private void settleUntil(java.util.function.BooleanSupplier condition) {
        // Settles up to 20 times and stops as soon as the condition holds; if it still fails, the
        // assertion shows the visible texts.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            host.settle();
        }
        assertTrue(host.visibleTexts(), condition.getAsBoolean());
    }

    @Test
    public void j47PictureIsUploadedAndGoesWithTheOrder() throws Exception {
        // A known picture is copied into the public DCIM folder as chest.png so the album list
        // shows it, and its bytes are kept for comparing with the stored copy.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        byte[] picture = Files.readAllBytes(Path.of(Backend.FILES_DIR, "consult", "ecg.png"));
        Files.write(new File(dcim, "chest.png").toPath(), picture);
        Activity form = writeData();
        tap(R.id.inv_replce_patient);
        tap("张晓梅");
        // The first shown report image slot opens the photo picker.
        find(ReportImageItemView.class, v -> true).performClick();
        Activity photos = host.settle();
        assertTrue(String.valueOf(photos), photos instanceof SelectPhotoActivity);
        tap(R.id.select_image_file);
        tap("从相册选择");
        tapRow("chest.png");
        tap("确定");
        tap(R.id.tv_up);
        // tv_sure turns visible once the upload finishes, so the test waits for it.
        settleUntil(() -> photos.findViewById(R.id.tv_sure).getVisibility() == View.VISIBLE);
        JSONObject upload = Backend.store().find("consultUploads", "fileName", "chest.png");
        assertEquals("P2001", upload.getString("patientId"));
        // LocalDate.toString gives the yyyy-MM-dd form, so the upload must be dated today.
        assertEquals(java.time.LocalDate.now().toString(), upload.getString("checkTime"));
        tap(R.id.tv_sure);
        // The form's report section now counts one picture.
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("检查报告（1）"));
        tap(R.id.inv_query);
        find(MyCheckBox.class, b -> "初诊".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString()))
                .getCheckBox().performClick();
        tap("确定");
        type(form.findViewById(R.id.iv_illness), "胸闷");
        type(form.findViewById(R.id.et_illness_des), "活动后胸闷气短半年，休息后缓解，附胸片一张。");
        type(form.findViewById(R.id.et_allergic), "无");
        tap(R.id.btn_submit);

        // The order carries the same file id the upload returned.
        JSONObject file = order("20240007").getJSONArray("imageReportFiles").getJSONObject(0);
        assertEquals(upload.getString("fileId"), file.getString("fileId"));
        String path = file.getString("filePath");
        // The stored path has a query part; the text before '?' is the key to the stored bytes,
        // and without a '?' indexOf gives -1 and substring throws.
        assertArrayEquals(picture, Backend.store().files().get(path.substring(0, path.indexOf('?'))));
    }

    @Test
    public void j47AttachmentsOfTheOrderOpenInTheirViewers() {
        orderDetail("20240001");
        // This is the utilities ReportImageItemView, matched by the file name of its attachment.
        find(com.valdania.utilities.view.ReportImageItemView.class, v -> v.getInfo().getAttachment().getFileName().endsWith(".pdf"))
                .performClick();
        Activity pdf = host.settle();
        assertTrue(String.valueOf(pdf), pdf instanceof PdfViewActivity);
        // Page text 1/2 shows the first of two pages after the PDF has loaded.
        settleUntil(() -> ((TextView) pdf.findViewById(R.id.tv_page)).getText().toString().equals("1/2"));
        host.back();
        find(com.valdania.utilities.view.ReportImageItemView.class, v -> v.getInfo().getAttachment().getFileName().equals("心电图.png"))
                .performClick();
        Activity image = host.settle();
        assertTrue(String.valueOf(image), image instanceof OneImageViewerActivity);
        // The image viewer receives the chosen attachment as a parcelable extra.
        assertEquals("心电图.png", ((AttachmentInfo) image.getIntent().getParcelableExtra(OneImageViewerActivity.EXTRA_DATA)).getFileName());
    }

    @Test
    public void j47CameraPictureIsUploaded() throws Exception {
        // Set before the camera option is tapped, so the picture taken and the stored bytes can be
        // compared.
        host.cameraPicture = Path.of(Backend.FILES_DIR, "consult", "case_page.png").toFile();
        login();
        // The picker opens directly with an empty list, up to 16 pictures and patient P2002, so
        // the upload is then found by that patient id.
        Activity photos = open(SelectPhotoActivity.class, new Intent()
                .putExtra(SelectPhotoActivity.EXTRA_ATTACHMENT_LIST, new java.util.ArrayList<AttachmentInfo>())
                .putExtra(SelectPhotoActivity.EXTRA_MAX_COUNT, 16).putExtra(SelectPhotoActivity.EXTRA_PATIENT_ID, "P2002"));
        tap(R.id.select_image_file);
        tap("拍照");
        tap(R.id.tv_up);
        settleUntil(() -> photos.findViewById(R.id.tv_sure).getVisibility() == View.VISIBLE);
        JSONObject upload = Backend.store().find("consultUploads", "patientId", "P2002");
        String path = upload.getString("filePath");
        assertArrayEquals(Files.readAllBytes(host.cameraPicture.toPath()),
                Backend.store().files().get(path.substring(0, path.indexOf('?'))));
    }

    @Test
    public void j47CloudRecordsArePickedAndGoWithTheOrder() throws Exception {
        Activity form = writeData();
        tap(R.id.inv_replce_patient);
        tap("张晓梅");
        Activity picker = tap(R.id.inv_report);
        assertTrue(String.valueOf(picker), picker instanceof SelectRisAndLisActivity);
        // The cloud lab report with id 7101 is picked by its bound data.
        find(MyCloudLisReportItem.class, item -> ((InspectionReport) item.getData()).getId() == 7101).performClick();
        host.settle();
        tap(R.id.tv_submit);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("检查报告（1）"));
        // The image and document pickers are only checked for a seeded entry, then left with back,
        // so nothing is chosen from them.
        tap(R.id.inv_image);
        String texts = host.visibleTexts();
        assertTrue(texts, host.top() instanceof SelectDicomCloudActivity && texts.contains("胸部CT平扫"));
        host.back();
        tap(R.id.inv_document);
        texts = host.visibleTexts();
        assertTrue(texts, host.top() instanceof SelectCaseDocumentActivity && texts.contains("出院小结"));
        host.back();
        tap(R.id.inv_query);
        find(MyCheckBox.class, b -> "初诊".equals(((TextView) b.findViewById(R.id.tv_name)).getText().toString()))
                .getCheckBox().performClick();
        tap("确定");
        type(form.findViewById(R.id.iv_illness), "贫血");
        type(form.findViewById(R.id.et_illness_des), "近一月乏力，血常规提示血红蛋白偏低，想咨询原因。");
        type(form.findViewById(R.id.et_allergic), "无");
        tap(R.id.btn_submit);
        // The order lists report 7101 as its first inspection.
        assertEquals(7101, order("20240007").getJSONArray("inspectionList").getJSONObject(0).getInt("id"));
    }

    @Test
    public void j48OrderShowsStateAndAttachmentsAndPaymentStaysUnpaid() throws Exception {
        orderDetail("20240001");
        String texts = host.visibleTexts();
        // The unpaid order shows its state, allergy history and fee.
        assertTrue(texts, texts.contains("待支付") && texts.contains("青霉素过敏") && texts.contains("50.00"));
        // Paying with the default method ends in a failure dialog, closed with its OK button.
        tap(R.id.btn_submit);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains(getString(R.string.title_dlg_pay_fail)));
        tap(getString(R.string.button_ok));
        // piv_item2 selects the second payment method, whose entry screen also reports failure.
        tap(R.id.piv_item2);
        Activity wechat = tap(R.id.btn_submit);
        assertTrue(String.valueOf(wechat), wechat instanceof WXPayEntryActivity && host.visibleTexts().contains("支付失败"));
        // After both failed payments the order keeps state 6.
        assertEquals(6, order("20240001").getInt("orderState"));
    }

    @Test
    public void j48FreeOrderIsConfirmed() throws Exception {
        Activity detail = orderDetail("20240002");
        // Order 20240002 is confirmed without payment; the detail screen closes and the order's
        // state becomes 0.
        tap(R.id.btn_submit);
        assertToast(R.string.toast_order_create_success);
        assertTrue(detail.isFinishing());
        assertEquals(0, order("20240002").getInt("orderState"));
    }

    @Test
    public void j48UnpaidOrderPastItsTimeIsRefused() throws Exception {
        // Backdates the order by 31 minutes, in epoch milliseconds as a string, before the detail
        // screen loads it.
        order("20240001").put("orderTime", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000));
        orderDetail("20240001");
        assertTrue(host.visibleTexts(), host.visibleTexts().contains(getString(R.string.label_order_out_time)));
    }

    @Test
    public void j49RecordsListAndFilterByState() {
        login();
        tap("订单");
        Activity list = tap("会诊记录");
        assertTrue(String.valueOf(list), list instanceof ConsultActivity);
        String texts = host.visibleTexts();
        // The unfiltered list shows these orders.
        for (String orderId : new String[] {"20240001", "20240004", "20240003"}) {
            assertTrue(texts, texts.contains(orderId));
        }
        Activity filter = tap(R.id.iv_right);
        assertTrue(String.valueOf(filter), filter instanceof QueryConditionActivity);
        // Submitting with no condition is refused with a toast.
        tap(R.id.submit);
        assertToast(R.string.toast_query_condition);
        tap(R.id.vtla_order_state);
        tapRow("已完成");
        tap(R.id.submit);
        texts = host.visibleTexts();
        // Filtering by the completed state keeps orders 20240004 and 20240005 and drops 20240001.
        assertTrue(texts, texts.contains("20240004") && texts.contains("20240005") && !texts.contains("20240001"));
        Activity detail = tapInRow("20240004", R.id.button_detail);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        // The completed order's detail shows the doctor's advice.
        assertTrue(host.visibleTexts().contains("建议尽快做冠脉CTA检查"));
        host.back();
        filter = tap(R.id.iv_right);
        // The order number filter then narrows the list to one order.
        type(filter.findViewById(R.id.inv_order_num), "20240005");
        tap(R.id.submit);
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("20240005") && !texts.contains("20240004"));
    }

    @Test
    public void j50CancelWithReasonShowsOrderCancelled() throws Exception {
        orderDetail("20240001");
        Activity cancel = tap(R.id.btn_cancel);
        assertTrue(String.valueOf(cancel), cancel instanceof CancleOrderActivity);
        String texts = host.visibleTexts();
        // The cancel page shows the user's cancellation count and the reasons to choose from.
        assertTrue(texts, texts.contains("这是您第2次取消订单") && texts.contains("时间冲突，无法等待回复"));
        tap(R.id.tv_sub);
        // Submitting without a reason is refused.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        tapRow("资料填写有误");
        Activity top = tap(R.id.tv_sub);

        assertTrue(String.valueOf(top), top instanceof OrderDetailActivity);
        // The order moves to state 3 and keeps the chosen reason as its refundMemo.
        assertEquals(3, order("20240001").getInt("orderState"));
        assertEquals("资料填写有误", order("20240001").getString("refundMemo"));
        texts = host.visibleTexts();
        assertTrue(texts, texts.contains("已取消") && texts.contains("资料填写有误"));
    }

    @Test
    public void j50ThirdCancellationIsTheLast() throws Exception {
        // Two other orders are marked as cancelled by the user before the detail opens.
        order("20240002").put("cancelledByUser", true);
        order("20240005").put("cancelledByUser", true);
        Activity detail = orderDetail("20240001");
        // The cancel button leaves the detail screen on top and only shows the limit toast.
        assertEquals(detail, tap(R.id.btn_cancel));
        assertToast(R.string.toast_order_number_beyond);
    }

    @Test
    public void j51RateDoctorAndSeeMyRating() throws Exception {
        login();
        open(ConsultActivity.class, new Intent());
        // The record list's title is checked when it is opened directly.
        assertEquals("留言咨询", host.title());
        Activity rate = tapInRow("20240004", R.id.button_evuleate);
        assertTrue(String.valueOf(rate), rate instanceof EvaluateDoctorActivity);
        ((RatingBar) rate.findViewById(R.id.rb_level)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.rb_attitude)).setRating(3);
        type(rate.findViewById(R.id.et_advice), "王医生回复及时，建议很有帮助。");
        Activity top = tap(R.id.btn_submit);
        assertTrue(String.valueOf(top), top instanceof ConsultActivity);
        JSONObject saved = Backend.store().find("consultRates", "orderId", "20240004");
        assertEquals("D1001", saved.getString("docId"));
        // The level bar is stored as handle and the attitude bar as manner.
        assertEquals(5, saved.getInt("handle"));
        assertEquals(3, saved.getInt("manner"));
        // A rated order can no longer be rated.
        assertFalse(order("20240004").getBoolean("canEvalute"));

        // A Consultation holding only the order id is enough for the screen to load the rating.
        Consultation consultation = new Consultation();
        consultation.setOrderId("20240004");
        open(MyEvaluationActivity.class, new Intent().putExtra(MyEvaluationActivity.EXTRA_REQ_DETAIL, consultation));
        String texts = host.visibleTexts();
        assertTrue(texts, texts.contains("王医生回复及时，建议很有帮助。") && texts.contains("王建国"));
        MyEvaluationActivity mine = (MyEvaluationActivity) host.top();
        // The attitude score 3 shows on the service attitude bar and the level score 5 on the
        // professional level bar.
        assertEquals(3, ((RatingBar) mine.findViewById(R.id.rbar_serviceattitude)).getRating(), 0);
        assertEquals(5, ((RatingBar) mine.findViewById(R.id.rbar_professionallevel)).getRating(), 0);
    }

    @Test
    public void j51RatingRules() {
        login();
        // Opened directly for order 20240005 with doctor D3001 and patient P2001.
        Activity rate = open(EvaluateDoctorActivity.class, new Intent().putExtra(EvaluateDoctorActivity.EXTRA_ORDER_ID, "20240005")
                .putExtra(EvaluateDoctorActivity.EXTRA_DOC_ID, "D3001").putExtra(EvaluateDoctorActivity.EXTRA_ORDER_TYPE, "02")
                .putExtra(EvaluateDoctorActivity.EXTRA_PATIENT_ID, "P2001"));
        // rl_bad is chosen before any text or stars are entered.
        rate.findViewById(R.id.rl_bad).performClick();
        tap(R.id.btn_submit);
        // An empty opinion is refused first, then zero stars.
        assertEquals("请填写您的意见！", ShadowToast.getTextOfLatestToast());
        type(rate.findViewById(R.id.et_advice), "解读不够详细。");
        tap(R.id.btn_submit);
        assertEquals("至少为一星！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rb_level)).setRating(2);
        ((RatingBar) rate.findViewById(R.id.rb_attitude)).setRating(2);
        tap(R.id.btn_submit);
        // With all fields filled, the server's refusal for this order is shown as the toast.
        assertEquals("该订单不能评价", ShadowToast.getTextOfLatestToast());
        // After the refusal the store holds 3 ratings.
        assertEquals(3, Backend.store().list("consultRates").length());
    }

    @Test
    public void j52AppealIsKept() throws Exception {
        orderDetail("20240004");
        Activity appeal = tap(R.id.tv_right_text);
        assertTrue(String.valueOf(appeal), appeal instanceof AppealActivity);
        type(appeal.findViewById(R.id.tv_appealinfo), "医生建议做检查，但没有说明需要空腹。");
        type(appeal.findViewById(R.id.inv_name), "张伟");
        // A 10-digit phone number is refused; the 11-digit one below is accepted.
        type(appeal.findViewById(R.id.inv_phone), "1390000000");
        type(appeal.findViewById(R.id.inv_email), "zhangwei@example.com");
        tap(R.id.btn_ok);
        assertToast(R.string.print_phoneierroy);
        type(appeal.findViewById(R.id.inv_phone), "13900000001");
        Activity top = tap(R.id.btn_ok);

        assertTrue(String.valueOf(top), top instanceof OrderDetailActivity);
        // Back on the detail screen, the success toast is shown.
        assertToast(R.string.appeal_text_ok);
        JSONObject saved = Backend.store().find("consultAppeals", "orderId", "20240004");
        assertEquals("医生建议做检查，但没有说明需要空腹。", saved.getString("appealContent"));
        assertEquals("P2002", saved.getString("patientId"));
        // The appeal is stored for patient P2002, and the order can no longer be appealed.
        assertFalse(order("20240004").getBoolean("canAppeal"));
    }

    @Test
    public void unknownSessionShowsTheServersMessage() {
        login();
        // Clearing the server's tokens after login leaves the app with a session the server does
        // not know.
        Backend.store().tokens().clear();
        open(ConsultActivity.class, new Intent());
        // The list screen shows the server's message as a toast and lists no orders, such as
        // 20240006.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(host.visibleTexts().contains("20240006"));
    }

    private static String getString(int id) {
        // Resolves string resources through the application, for the toast and dialog texts the
        // tests compare.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
