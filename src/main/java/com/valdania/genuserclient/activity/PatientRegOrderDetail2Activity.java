/*
 * Shows one consultation or registration order, fetched by order id, and drives a single submit
 * button whose job depends on the order's state: pay, cancel, close, enter the video room, rate
 * the doctor or view a rating. Server calls go through ApiRequest objects, and onRequestFinished
 * tells them apart by priority: 1 for the detail, 2 or 4 for close or cancel, and 3 for pay info.
 * bindRegOrder fills the fields, the appeal and cancel controls and a first actionState, then
 * updateActionButton rewrites that code into the one the submit listener switches on. Alipay runs
 * on a worker thread and reports back through ResultHandler; WeChat gets a PayReq built from the
 * server's JSON. The activity ends with a result intent carrying EXTRA_ACTION_TYPE and usually the
 * order id, and finish() does nothing while an Alipay payment is running.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.CategoryItem;
import com.valdania.api.model.Study;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.request.ConsultationRequest;
import com.valdania.genuserclient.request.OrderIdParams;
import com.valdania.genuserclient.request.VersionPayParams;
import com.valdania.genuserclient.response.ConsultationDetail;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.api2.CloseConsultationStateApi;
import com.valdania.genuserclient.api2.PayBackApi;
import com.valdania.genuserclient.api2.PayNoApi;
import com.valdania.genuserclient.api2.QueryOrderDetailRequest;
import com.valdania.genuserclient.pay.AlipayResult;
import com.valdania.api.model.Attachment;
import com.valdania.api.model.Consultation;
import com.valdania.genuserclient.view.AttachmentImageGridView;
import com.valdania.genuserclient.view.AttachmentItemView;
import com.valdania.genuserclient.view.PayItemView;
import com.valdania.genuserclient.view.RegOrderNoticeBar;
import com.valdania.genuserclient.view.ReportImageViewPanel;
import com.valdania.genuserclient.view.TextField;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 挂号订单详情
 */
public class PatientRegOrderDetail2Activity extends BaseActivity {
    /**
     * Every key is the class name plus a suffix, so these extras stay distinct from keys defined
     * by other classes.
     */
    public static final String EXTRA_IS_APPEAL = PatientRegOrderDetail2Activity.class.getName() + ".IsAppeal";
    public static final String EXTRA_IS_RATE = PatientRegOrderDetail2Activity.class.getName() + ".IsRate";
    public static final String EXTRA_ORDER_ID = PatientRegOrderDetail2Activity.class.getName() + ".OrderId";
    /**
     * The private keys are only written in onSaveInstanceState and read back in initData.
     */
    private static final String EXTRA_CHECK_REPORT_LIST = PatientRegOrderDetail2Activity.class.getName() + ".CheckReportList";
    private static final String EXTRA_IMAGE_REPORT_LIST = PatientRegOrderDetail2Activity.class.getName() + ".ImageReportList";
    private static final String EXTRA_REG_DETAIL = PatientRegOrderDetail2Activity.class.getName() + ".RegDetail";
    /**
     * Read from the launching intent; the list only sets the display order that mergeReportImages
     * gives to image reports and studies.
     */
    public static final String EXTRA_ORDER_IMAGE_REPORT_LIST = PatientRegOrderDetail2Activity.class.getName() + ".OrderImageReportList";
    public static final String EXTRA_PATIENT_ID = PatientRegOrderDetail2Activity.class.getName() + ".PatientId";
    public static final String EXTRA_CANCEL_FLAG = PatientRegOrderDetail2Activity.class.getName() + ".CancelFlag";
    /**
     * Result codes in the returned intent: 1 from initWaitViews after payment, 2 after a cancel or
     * close succeeds, 3 from initHomeButton, and 4, 5 or 6 from the back key or nav icon,
     * depending on the appeal label and the button text.
     */
    public static final String EXTRA_ACTION_TYPE = PatientRegOrderDetail2Activity.class.getName() + ".ActionType";
    public static final String EXTRA_PAY_TYPE = PatientRegOrderDetail2Activity.class.getName() + ".PayType";
    public static final String EXTRA_PAYING = PatientRegOrderDetail2Activity.class.getName() + ".Paying";
    /**
     * A value of 1 makes initWaitViews start Main2Activity with CLEAR_TOP; any other value,
     * including the default 0, returns a result and finishes.
     */
    public static final String EXTRA_ACTION_AFTER_PAY_SUCCESS = PatientRegOrderDetail2Activity.class.getName() + ".ActionAfterPaySuccess";

    /**
     * Created in initLayout on the main thread, so the Alipay worker thread can post its result
     * here and the dialogs are shown on the UI thread.
     */
    private ResultHandler handler;
    /**
     * Static, so every instance shares it; each initLayout replaces it, and the WeChat branch of
     * onRequestFinished registers the app id again just before sendReq.
     */
    private static IWXAPI wxApi;

    private View infoContainer;
    private View bottomContainer;

    private TextField orderIdField, submitTimeField, regTimeField, addTimeField, doctorField, stateField, regNoField;
    private TextField feeField, patientNameField, patientAgeField, patientSuitField, doctorAnswerField;
    private View checkReportLayout, imageReportLayout;

    private AttachmentImageGridView checkReportGrid;
    private ArrayList<ReportImageViewPanel.ImageItem> checkReports;

    private AttachmentImageGridView imageReportGrid;
    private ArrayList<ReportImageViewPanel.ImageItem> imageReports;

    /**
     * Used only as an ordering template in mergeReportImages; its items are matched against the
     * server's lists and never shown themselves.
     */
    private ArrayList<ReportImageViewPanel.ImageItem> orderImageReports;

    private String orderId;
    private Consultation regOrder;
    private String patientId;
    private boolean cancelFlag;

    private PayItemView[] payItems;
    private View payContainer;
    private RegOrderNoticeBar noticeBar;
    private Button btnSubmit;
    private TextView tvPrompt;
    private Button btnCancel;
    private TextView tvAppeal;
    private TextView tvHasAppeal;
    /**
     * bindRegOrder assigns a preliminary code, and updateActionButton then rewrites it into the
     * code the submit listener uses; for example, a preliminary 3 becomes 5, which opens the
     * rating screen.
     */
    private int actionState;// 1 pay, 2 cancel, 3 close, 4 enter video room, 5 rate doctor, 6 view my rating
    /**
     * Doubles as the tag of the matching PayItemView and as the pay type sent in VersionPayParams;
     * -1 means nothing is selected.
     */
    private int selectedPayType;// 0 alipay, 1 weixinpay
    /**
     * True from the start of the Alipay thread until ResultHandler gets message 1; while it is
     * true, every finish() call is ignored.
     */
    private boolean paying;
    /**
     * Comes from the launching intent (default 0) and survives recreation through the saved state.
     */
    private int actionAfterPaySuccess;

    @Override
    protected void initLayout() {
        // Must be created before any payment starts, because the pay thread posts to this field.
        handler = new ResultHandler(this);
        setContentView(R.layout.activity_reg_detail2);

        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");

        bottomContainer = findViewById(R.id.rl_container4);

        payContainer = findViewById(R.id.rl_pay_container);

        noticeBar = (RegOrderNoticeBar) findViewById(R.id.ronb_notice);

        // The tags 0 and 1 are the selectedPayType codes, so payItemListener maps a checked view
        // back to a pay type by reading its tag.
        payItems = new PayItemView[2];
        payItems[0] = (PayItemView) findViewById(R.id.piv_item1);
        payItems[0].setTag(0);
        setupPayItem(payItems[0], R.drawable.alipay,
                R.string.info_text_alipay_main, R.string.info_text_alipay_sub);

        payItems[1] = (PayItemView) findViewById(R.id.piv_item2);
        payItems[1].setTag(1);
        setupPayItem(payItems[1], R.drawable.weixinpay,
                R.string.info_text_weixinpay_main, R.string.info_text_weixinpay_sub);

        infoContainer = findViewById(R.id.rl_container2);

        tvAppeal = (TextView) findViewById(R.id.tv_appeal);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        // Default prompt; most branches of updateActionButton replace it with
        // info_reg_info_follow.
        tvPrompt.setText(R.string.info_prompt_regorder_pay_check);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // The appeal screen uses request code 7; on RESULT_OK, onActivityResult hides the appeal
        // link and cancel button and shows the already-appealed label. The extra keys come from
        // OrderDetailActivity, not from this class.
        tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PatientRegOrderDetail2Activity.this, AppealActivity.class);
                intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId);
                intent.putExtra(OrderDetailActivity.EXTRA_PATIENT_ID, patientId);
                startActivityForResult(intent, 7);
            }
        });
        // Dispatches on actionState after updateActionButton has rewritten it, so the codes here
        // match the comment on that field, not bindRegOrder's first values.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment needs both a selected pay type and the checked notice bar; if either is
                // missing, a toast is shown and no request is sent.
                if (actionState == 1) {
                    if (selectedPayType == -1) {
                        ToastUtil.show(PatientRegOrderDetail2Activity.this,
                                R.string.text_toast_no_pay);
                    } else if (!noticeBar.isChecked()) {
                        ToastUtil.show(PatientRegOrderDetail2Activity.this,
                                R.string.text_toast_read_user_notice);
                    } else {
                        submitPayment();
                    }
                } else if (actionState == 3) {
                    // Goes through the overridden finish(), so no result is set here and nothing
                    // happens while a payment is running.
                    finish();
                } else if (actionState == 2) {
                    // Asks for confirmation first; cancelRegOrder then chooses the refund call or
                    // the close call from the order state.
                    new AlertDialog.Builder(PatientRegOrderDetail2Activity.this)
                            .setTitle(R.string.title_dlg_check)
                            .setMessage(R.string.text_dlg_cancel_check)
                            .setPositiveButton(R.string.button_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cancelRegOrder();
                                        }
                                    })
                            .setNegativeButton(R.string.button_cancel, null)
                            .show();
                } else if (actionState == 4) {
                    // Network type codes handled here: 3 asks for confirmation before the video
                    // room opens, 4 opens it at once, 0 shows an invalid-network message, and any
                    // other value does nothing.
                    int networkType = AndroidUtils
                            .getNetworkType(PatientRegOrderDetail2Activity.this);
                    if (networkType == 3) {// 流量
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                PatientRegOrderDetail2Activity.this);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.traffic_remind_title)
                                .setMessage(R.string.traffic_remind_message)
                                .setPositiveButton(R.string.continue_next,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                                Intent intent = new Intent(
                                                        PatientRegOrderDetail2Activity.this,
                                                        VideoRoomActivity.class);
                                                intent.putExtra(
                                                        VideoRoomActivity.EXTRA_REG_DETAIL,
                                                        regOrder
                                                );
                                                // Request code 9: on RESULT_OK, onActivityResult
                                                // reloads the order using the id the video room
                                                // returns.
                                                startActivityForResult(intent, 9);
                                            }
                                        })
                                .setNegativeButton(R.string.menu_cancel_reg,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        }).show();
                    } else if (networkType == 4) {
                        Intent intent = new Intent(PatientRegOrderDetail2Activity.this, VideoRoomActivity.class);
                        intent.putExtra(VideoRoomActivity.EXTRA_REG_DETAIL, regOrder);
                        startActivityForResult(intent, 9);
                    } else if (networkType == 0) {
                        MessageUtil.show(PatientRegOrderDetail2Activity.this, R.string.networktype_invalid);
                    }

                } else if (actionState == 5) {
                    // regOrder must already be bound, because every extra comes from it.
                    Intent intent = new Intent(PatientRegOrderDetail2Activity.this, EvaluateDoctorActivity.class);
                    intent.putExtra(EvaluateDoctorActivity.EXTRA_DOC_ID, regOrder.getDoctorId());// 医生id
                    intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_ID, regOrder.getOrderId());// 订单id
                    intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_TYPE, regOrder.getOrderType());// 订单类型
                    intent.putExtra(EvaluateDoctorActivity.EXTRA_PATIENT_ID, regOrder.getPatientId());// 患者id
                    // Request code 8: on RESULT_OK, onActivityResult marks the order as rated and
                    // binds it again.
                    startActivityForResult(intent, 8);// 评价医生
                } else if (actionState == 6) {
                    Intent intent = new Intent(PatientRegOrderDetail2Activity.this, MyEvaluationActivity.class);
                    intent.putExtra(MyEvaluationActivity.EXTRA_REQ_DETAIL, regOrder);
                    startActivity(intent);
                }
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        orderIdField = (TextField) findViewById(R.id.tf_orderid);

        tvHasAppeal = (TextView) findViewById(R.id.tv_hasAppeal);
        // Fills the has_appeal string into the text_hasAppeal template through formatHtml, so the
        // label can carry HTML markup.
        tvHasAppeal.setText(formatHtml(getResources().getString(R.string.has_appeal), R.string.text_hasAppeal));

        submitTimeField = (TextField) findViewById(R.id.tf_submit_time);

        regTimeField = (TextField) findViewById(R.id.tf_reg_time);

        addTimeField = (TextField) findViewById(R.id.tf_add_time);

        doctorField = (TextField) findViewById(R.id.tf_doctor);

        stateField = (TextField) findViewById(R.id.tf_state);

        regNoField = (TextField) findViewById(R.id.tf_regno);

        feeField = (TextField) findViewById(R.id.tf_fee);

        patientNameField = (TextField) findViewById(R.id.tf_patient_name);

        patientAgeField = (TextField) findViewById(R.id.tf_patient_age);

        patientSuitField = (TextField) findViewById(R.id.tf_patient_suit);

        doctorAnswerField = (TextField) findViewById(R.id.tf_doctor_answer);

        checkReportLayout = findViewById(R.id.ll_check_report);

        // Both report grids share these margins and show three images per row.
        int hMarginForAttachment = resources
                .getDimensionPixelSize(R.dimen.h_margin_at_reg_order_detail_attachment_image);
        int vMarginForAttachment = resources
                .getDimensionPixelSize(R.dimen.v_margin_at_reg_order_detail_attachment_image);
        checkReportGrid = (AttachmentImageGridView) findViewById(R.id.gv_check_report);
        checkReportGrid.setSpacing(hMarginForAttachment, vMarginForAttachment);
        checkReportGrid.setImageCountPerRow(3);
        checkReportGrid.setFocusable(false);
        checkReportGrid.setTypeHead("report");
        checkReportGrid.setOnItemClickListener(itemClickListener);

        imageReportLayout = findViewById(R.id.ll_image_report);

        imageReportGrid = (AttachmentImageGridView) findViewById(R.id.gv_image_report);
        imageReportGrid.setSpacing(hMarginForAttachment, vMarginForAttachment);
        imageReportGrid.setImageCountPerRow(3);
        imageReportGrid.setFocusable(false);
        imageReportGrid.setTypeHead("img");
        imageReportGrid.setOnItemClickListener(itemClickListener);

        // fields and labelIds are parallel arrays, so index k pairs a field with its label; a new
        // field needs its label at the same position.
        TextField[] fields = new TextField[]{orderIdField, submitTimeField,
                regTimeField, addTimeField, doctorField, stateField,
                regNoField, feeField, patientNameField, patientAgeField,
                patientSuitField, doctorAnswerField};
        int[] labelIds = new int[]{R.string.label_order_id_at_regdetail,
                R.string.label_submittime_at_regdetail,
                R.string.label_ordertime_at_regdetail,
                R.string.label_addtime_at_regdetail,
                R.string.label_doctor_at_regdetail,
                R.string.label_state_at_hospital_reg_item_of_list,
                R.string.label_regno_at_regdetail,
                R.string.label_fee_at_regdetail,
                R.string.label_patient_name_at_regdetail,
                R.string.label_patient_age_at_regdetail,
                R.string.label_patient_suit_at_regdetail,
                R.string.label_doctor_answer_at_regdetail};
        // Gives every field the same label style and the normal text color before the two
        // overrides below.
        for (int k = 0; k < fields.length; k++) {
            fields[k].setLabel(labelIds[k]);
            fields[k].setLabelTextColor(getResources().getColor(
                    R.color.text_color_normal));
            fields[k].alignLabelEnd();
            fields[k].setTextColor(getResources().getColor(
                    R.color.text_color_normal));
        }
        // These color overrides must come after the loop, or the loop would reset them to the
        // normal color.
        regTimeField.setTextColor(resources.getColor(R.color.text_color_red));
        addTimeField.setTextColor(resources
                .getColor(R.color.text_color_blueandgreen));
    }

    /**
     * Each pay item reports through the shared payItemListener, which makes the items act as a
     * single choice.
     */
    private void setupPayItem(PayItemView payItem, int resid, int mainResid,
                              int subResid) {
        payItem.setIcon(resid);
        payItem.setPrompt1(mainResid);
        payItem.setPrompt2(subResid);
        payItem.setOnCheckedStateChanged(payItemListener);
    }

    /**
     * The template's format placeholder receives src, and the result is parsed as HTML; for
     * example, a template "<b>%s</b>" with src "x" gives a bold x.
     */
    private CharSequence formatHtml(String src, int templateResid) {
        return Html.fromHtml(String.format(resources.getString(templateResid),
                src));
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected int getSecondaryWaitViewId() {
        return R.id.wait_view;
    }

    /**
     * onServiceReady then hands downloadService to both report grids as their image loader.
     */
    @Override
    protected boolean needsDownloadService() {
        return true;
    }

    /**
     * checkReports and imageReports hold only lists that were actually shown, because the show
     * methods ignore null or empty input. paying is saved here, but initData always restores it as
     * false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_CHECK_REPORT_LIST, checkReports);
        outState.putParcelableArrayList(EXTRA_IMAGE_REPORT_LIST, imageReports);
        outState.putParcelable(EXTRA_REG_DETAIL, regOrder);
        outState.putString(EXTRA_ORDER_ID, orderId);
        outState.putParcelableArrayList(EXTRA_ORDER_IMAGE_REPORT_LIST, orderImageReports);
        outState.putBoolean(EXTRA_PAYING, paying);
        outState.putInt(EXTRA_PAY_TYPE, selectedPayType);
        outState.putBoolean(EXTRA_CANCEL_FLAG, cancelFlag);
        outState.putInt(EXTRA_ACTION_AFTER_PAY_SUCCESS, actionAfterPaySuccess);
    }

    /**
     * Handles only the first back press, not auto-repeat. Order of checks: the already-appealed
     * label plus the literal "查看我的评价" button text gives 6; the label alone gives 4; a button
     * showing check_rate gives 5; otherwise no action type is added. The nav icon listener in
     * initData repeats this logic, so the two must change together.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();

            if (tvHasAppeal.getVisibility() == View.VISIBLE && btnSubmit.getText().toString().equals("查看我的评价")) {
                intent.putExtra(EXTRA_ACTION_TYPE, 6);
            } else if (tvHasAppeal.getVisibility() == View.VISIBLE) {
                intent.putExtra(EXTRA_ACTION_TYPE, 4);
            } else if (btnSubmit.getText().toString().equals(getString(R.string.check_rate))) {
                intent.putExtra(EXTRA_ACTION_TYPE, 5);
            }

            intent.putExtra(EXTRA_ORDER_ID, orderId);
            setResult(RESULT_OK, intent);
            finish();

            // The key is consumed even when finish() does nothing during a payment.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Same result logic as onKeyDown, for the toolbar's navigation icon.
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                if (tvHasAppeal.getVisibility() == View.VISIBLE && btnSubmit.getText().toString().equals("查看我的评价")) {
                    intent.putExtra(EXTRA_ACTION_TYPE, 6);
                } else if (tvHasAppeal.getVisibility() == View.VISIBLE) {
                    intent.putExtra(EXTRA_ACTION_TYPE, 4);
                } else if (btnSubmit.getText().toString().equals(getString(R.string.check_rate))) {
                    intent.putExtra(EXTRA_ACTION_TYPE, 5);
                }

                intent.putExtra(EXTRA_ORDER_ID, orderId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // On recreation the intent is not read again; everything comes from the bundle, and
        // onServiceReady rebinds regOrder without fetching it.
        if (savedInstanceState != null) {
            checkReports = savedInstanceState
                    .getParcelableArrayList(EXTRA_CHECK_REPORT_LIST);
            imageReports = savedInstanceState
                    .getParcelableArrayList(EXTRA_IMAGE_REPORT_LIST);
            regOrder = savedInstanceState.getParcelable(EXTRA_REG_DETAIL);
            orderId = savedInstanceState.getString(EXTRA_ORDER_ID);
            orderImageReports = savedInstanceState
                    .getParcelableArrayList(EXTRA_ORDER_IMAGE_REPORT_LIST);
            selectedPayType = savedInstanceState.getInt(EXTRA_PAY_TYPE);
            // paying is forced to false, so finish() works after recreation even if a payment was
            // under way when state was saved.
            paying = false;
            cancelFlag = savedInstanceState.getBoolean(EXTRA_CANCEL_FLAG);
            actionAfterPaySuccess = savedInstanceState.getInt(EXTRA_ACTION_AFTER_PAY_SUCCESS);
        } else {
            // On a fresh start Alipay is preselected; selectedPayType is set first so it already
            // matches the tag of the item being checked.
            selectedPayType = 0;
            payItems[0].setCheckedState(true);

            Intent intent = getIntent();
            orderImageReports = intent
                    .getParcelableArrayListExtra(EXTRA_ORDER_IMAGE_REPORT_LIST);
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            // Without the extra, 0 is used, so initWaitViews returns a result instead of opening
            // the main screen.
            actionAfterPaySuccess = intent.getIntExtra(EXTRA_ACTION_AFTER_PAY_SUCCESS, 0);
        }
    }

    @Override
    protected void onServiceReady() {
        super.onServiceReady();
        // The grids get their image loader before any data is given to them on either path below.
        checkReportGrid.setImageLoader(downloadService);
        imageReportGrid.setImageLoader(downloadService);
        // restored comes from the base class. A fresh start queries the server; a restored one
        // rebinds the saved order without rebuilding attachments and shows the saved report lists
        // again.
        if (!restored) {
            loadRegOrder();
        } else {
            bindRegOrder(regOrder, false);
            showCheckReports(checkReports);
            showImageReports(imageReports);
        }
    }

    /**
     * Does nothing unless canDeliverResult() allows it. The info panel stays invisible until
     * onRequestFinished binds a successful detail response.
     */
    private void loadRegOrder() {
        if (canDeliverResult()) {
            infoContainer.setVisibility(View.INVISIBLE);

            OrderIdParams params = new OrderIdParams();
            params.setOrderId(orderId);
            // Priority 1 is how onRequestFinished recognises the detail response.
            params.setPriority(1);
            new QueryOrderDetailRequest(this).execute(params);
            showLoadingDefault(params);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);

        // When handleResponse returns false, this method takes no further action for that request.
        if (request.getPriority() == 1) {
            ConsultationDetail response = new ConsultationDetail();
            if (response.handleResponse(this, result)) {
                // true rebuilds both report grids from the fresh order.
                bindRegOrder(response.getConsultation(), true);
                infoContainer.setVisibility(View.VISIBLE);
            }

        } else if (request.getPriority() == 2
                || request.getPriority() == 4) {
            // The refund call (priority 4) and the close call (priority 2) end the same way: order
            // id and action type 2 are returned, and -1 here equals RESULT_OK.
            BaseResponse response = new BaseResponse();
            if (response.handleResponse(this, result)) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ORDER_ID, orderId);
                intent.putExtra(EXTRA_ACTION_TYPE, 2);
                setResult(-1, intent);
                finish();
            }
        } else if (request.getPriority() == 3) {
            final PayInfoResponse response = new PayInfoResponse();
            if (response.handleResponse(this, result)) {
                System.out.print("REQ_PAY_INFO" + response.getPayInfo());
                // A pay info of exactly "0" calls no payment SDK; the success dialog shows "0" as
                // the amount, and OK leads to initWaitViews.
                if ("0".equals(response.getPayInfo())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    String dlgMsg = resources
                            .getString(R.string.text_dlg_pay_success);
                    builder.setTitle(R.string.title_dlg_pay_success)
                            .setMessage(String.format(dlgMsg, "0"))
                            .setPositiveButton(R.string.button_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            initWaitViews();
                                        }
                                    }).show();
                } else {
                    // Priority 3 is set only in submitPayment, on a VersionPayParams, so this cast
                    // holds for requests sent by this class.
                    final VersionPayParams params = (VersionPayParams) request;
                    // 支付宝支付
                    if (params.getPayType() == 0) {
                        // PayTask.pay runs on a new thread, and its result string comes back to
                        // the UI thread as message 1 on handler.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask aliPay = new PayTask(PatientRegOrderDetail2Activity.this);
                                String resultInfo = aliPay.pay(response.getPayInfo());

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = resultInfo;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        // Set before the thread starts, so any finish() call during the payment is
                        // ignored until ResultHandler clears the flag.
                        paying = true;
                        payThread.start();
                        // 微信支付
                    } else if (params.getPayType() == 1) {
                        String payResult = response.getPayInfo();
                        Log.i("Tag", String.valueOf(payResult));
                        // A non-empty pay info must be JSON holding every key read below. If any
                        // key is missing, getString throws, the exception is logged, the failure
                        // dialog is shown, and no payment is started.
                        if (payResult != null && !payResult.equals("")) {
                            try {
                                Log.e("get server pay params:", payResult);
                                JSONObject json = new JSONObject(payResult);
                                if (null != json) {
                                    PayReq req = new PayReq();

                                    req.appId = json.getString("appId");
                                    req.partnerId = json.getString("partnerId");
                                    req.prepayId = json.getString("prepayId");
                                    req.nonceStr = json.getString("nonceStr");
                                    req.timeStamp = json.getString("timeStamp");
                                    req.packageValue = json.getString("packageValue");
                                    req.sign = json.getString("sign");
                                    // The request carries a fixed extData string. A true result
                                    // from sendReq is only logged; the payment outcome is not
                                    // handled in this class.
                                    req.extData = "app data";
                                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                                    if (wxApi.sendReq(req)) {
                                        Log.d("PAY_SUCCES", "正常调起支付");
                                    }

                                } else {
                                    Log.d("PAY_GET", "返回错误" + json.getString("msg"));

                                }
                            } catch (Exception e) {
                                Log.e("PAY_GET", "异常：" + e.getMessage());
                                new AlertDialog.Builder(PatientRegOrderDetail2Activity.this).setCancelable(false)
                                        .setTitle(R.string.title_dlg_pay_fail).setMessage(R.string.title_dlg_pay_fail)
                                        .setPositiveButton(R.string.button_ok, null).show();
                            }
                        } else {
                            // An empty or null WeChat pay info shows the success dialog without
                            // calling the SDK, and OK leads to initWaitViews.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PatientRegOrderDetail2Activity.this);
                            builder.setCancelable(false);
                            String dlgMsg = resources.getString(R.string.text_dlg_pay_success);
                            builder.setTitle(R.string.title_dlg_pay_success).setMessage(R.string.title_dlg_pay_success)
                                    .setPositiveButton(R.string.button_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    initWaitViews();
                                                }
                                            }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Every exit path goes through here, including the back key, nav icon, cancel success,
     * initWaitViews and close, so none of them can end the activity during an Alipay payment.
     */
    @Override
    public void finish() {
        if (!paying) {
            super.finish();
        }
    }

    /**
     * Request codes: 1 is the DICOM viewer opened from itemClickListener, 7 the appeal, 8 the
     * doctor rating and 9 the video room.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        String errorMessage = data.getStringExtra("errMsg");
                        int errorCode = data.getIntExtra("failCode", 0);
                        // failCode 2 with a non-blank viewer URL opens the download screen; with a
                        // blank URL nothing is shown. Any other code shows errMsg in a dialog, but
                        // only when errMsg is not blank.
                        if (errorCode == 2) {
                            if (!StringUtils.isBlank(AppState.user.getDicomViewerUrl())) {
                                Intent intent = new Intent(this, DownloadApkActivity.class);
                                intent.putExtra("title", R.string.title_act_dicomviewer_download);
                                intent.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
                                intent.putExtra("content", getResources().getString(R.string.info_dicomviewer_download));
                                startActivity(intent);
                                break;
                            }
                        } else if (!StringUtils.isBlank(errorMessage)) {
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.title_dlg_sys_err)
                                    .setMessage(errorMessage)
                                    .setPositiveButton(R.string.button_ok, null).show();
                        }
                    }
                    break;
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    tvAppeal.setVisibility(View.GONE);
                    tvHasAppeal.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    // Only the local copy is changed; rebinding it recomputes the buttons and
                    // rebuilds the attachment grids from regOrder.
                    regOrder.setEvaluateState(1);//1为已评价
                    bindRegOrder(regOrder, true);
                }
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the returned intent must carry the order id, because data is
                    // used without a null check; the order is then fetched again under that id.
                    orderId = data.getStringExtra(VideoRoomActivity.EXTRA_ORDER_ID);
                    loadRegOrder();
                }
                break;
        }
    }

    /**
     * With actionAfterPaySuccess 1, Main2Activity is brought forward with CLEAR_TOP and no result
     * is set here. Otherwise action type 1 is returned without the order id and the activity
     * finishes.
     */
    private void initWaitViews() {
        if (actionAfterPaySuccess == 1) {
            Intent intent = new Intent(this, Main2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION_TYPE, 1);
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Returns action type 3 with the order id; it is reached from the dialog for Alipay status
     * "8000".
     */
    private void initHomeButton() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ACTION_TYPE, 3);
        setResult(-1, intent);
        finish();
    }

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a
     * destroyed activity alive; such a message is dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<PatientRegOrderDetail2Activity> activityRef;

        public ResultHandler(PatientRegOrderDetail2Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PatientRegOrderDetail2Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // paying is cleared first, so the finish() reached through either dialog
                    // button can close the activity.
                    activity.paying = false;
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    payResult.parse();

                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" shows the success dialog with the order fee and then calls
                    // initWaitViews. "8000" shows the same text but calls initHomeButton. Any
                    // other status shows the failure dialog and leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        String dlgMsg = activity.resources.getString(R.string.text_dlg_pay_success);
                        builder.setTitle(R.string.title_dlg_pay_success)
                                .setMessage(String.format(dlgMsg, activity.regOrder.getFee()))
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                activity.initWaitViews();
                                            }
                                        }).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_dlg_pay_success)
                                .setMessage(String.format(activity.resources.getString(R.string.text_dlg_pay_success), activity.regOrder.getFee()))
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                activity.initHomeButton();
                                            }
                                        }).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_dlg_pay_fail)
                                .setMessage(R.string.title_dlg_pay_fail)
                                .setPositiveButton(R.string.button_ok, null).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends the chosen pay type, the order id and the app's version name with priority 3; if the
     * package lookup fails, "1.0.0" is sent as the version.
     */
    private void submitPayment() {
        if (canDeliverResult()) {
            VersionPayParams params = new VersionPayParams();
            params.setPayType(selectedPayType);
            params.setOrderId(orderId);
            params.setPriority(3);
            PackageManager pm = getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                String versionName = pi.versionName;
                params.setVersion(versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                String versionName = "1.0.0";
                params.setVersion(versionName);
            }

            new PayNoApi(this).execute(params);
            showPageLoading(params);
        }
    }

    /**
     * regOrder must be bound. Order state 0 goes to PayBackApi with a ConsultationRequest whose
     * consultation id is the order id (priority 4); any other state goes to
     * CloseConsultationStateApi (priority 2). onRequestFinished treats both the same.
     */
    private void cancelRegOrder() {
        if (canDeliverResult()) {
            TokenRequestBase params;
            if (regOrder.getOrderState() == 0) {
                ConsultationRequest request = new ConsultationRequest();
                params = request;
                request.setConsultationId(orderId);
                request.setPriority(4);
                new PayBackApi(this).execute(request);
            } else {
                OrderIdParams request = new OrderIdParams();
                params = request;
                request.setOrderId(orderId);
                request.setPriority(2);
                new CloseConsultationStateApi(this).execute(request);
            }
            showLoadingDefault(params);
        }
    }

    /**
     * With both an extra-number date and period present, the state gets the 【加号】 suffix and the
     * add time shows the date plus morning ("0") or afternoon ("1"). Any other period value leaves
     * the add time text unchanged. A null state shows the unknown text and leaves the add time
     * field as it was.
     */
    private void showStatus(CategoryItem state, Consultation regOrder) {
        if (state == null) {
            stateField.setText(getResources().getText(
                    R.string.info_unkown));
        } else if (regOrder.getAddNumDateStr() != null) {
            if (regOrder.getTimeFlag() != null) {
                stateField.setText(state.getName() + "【加号】");
                stateField.setTextColor(state.getColor());
                addTimeField.setVisibility(View.VISIBLE);
                if (regOrder.getTimeFlag().equals("0")) {
                    addTimeField.setText(regOrder.getAddNumDateStr() + " 上午");
                } else if (regOrder.getTimeFlag().equals("1")) {
                    addTimeField.setText(regOrder.getAddNumDateStr() + " 下午");
                }
            } else {
                stateField.setText(state.getName());
                addTimeField.setVisibility(View.GONE);
            }
        } else {
            stateField.setText(state.getName());
            addTimeField.setVisibility(View.GONE);
        }
    }

    /**
     * Works like showStatus, but when the state is known and the expire flag is "1", the name is
     * replaced by "已过期"; with an extra-number date and period it becomes "已过期【加号】" in the state's
     * color. getExpireFlag must not be null when a state is found. Unlike showStatus, every branch
     * here sets the text color; a null state shows the unknown text in heavy gray.
     */
    private void showStatusWithExpiry(CategoryItem state, Consultation regOrder) {
        if (state == null) {
            stateField.setTextColor(getResources().getColor(
                    R.color.text_color_gray_heavy));
            stateField.setText(getResources().getText(
                    R.string.info_unkown));
        } else if (regOrder.getExpireFlag().equals("1")) {
            // Example: expired with no extra-number date gives "已过期" in the phone color, and the
            // add time stays hidden.
            stateField.setText("已过期");
            stateField.setTextColor(getResources().getColor(
                    R.color.text_color_phone));
            addTimeField.setVisibility(View.GONE);
            if (regOrder.getAddNumDateStr() != null) {
                if (regOrder.getTimeFlag() != null) {
                    stateField.setText("已过期【加号】");
                    stateField.setTextColor(state.getColor());
                    addTimeField.setVisibility(View.VISIBLE);
                    if (regOrder.getTimeFlag().equals("0")) {
                        addTimeField.setText(regOrder.getAddNumDateStr() + " 上午");
                    } else if (regOrder.getTimeFlag().equals("1")) {
                        addTimeField.setText(regOrder.getAddNumDateStr() + " 下午");
                    }
                }
            }
        } else {
            stateField.setTextColor(state.getColor());
            stateField.setText(state.getName());
            addTimeField.setVisibility(View.GONE);
            if (regOrder.getAddNumDateStr() != null) {
                if (regOrder.getTimeFlag() != null) {
                    stateField.setText(state.getName() + "【加号】");
                    stateField.setTextColor(state.getColor());
                    addTimeField.setVisibility(View.VISIBLE);
                    if (regOrder.getTimeFlag().equals("0")) {
                        addTimeField.setText(regOrder.getAddNumDateStr() + " 上午");
                    } else if (regOrder.getTimeFlag().equals("1")) {
                        addTimeField.setText(regOrder.getAddNumDateStr() + " 下午");
                    }
                }
            }
        }
    }

    /**
     * A null order changes nothing. Otherwise the state label is picked first, then the appeal and
     * cancel controls, the plain fields, the attachments when requested, and finally actionState,
     * which updateActionButton turns into the button's look.
     */
    private void bindRegOrder(Consultation regOrder,boolean updateAttachments) {
        if (regOrder != null) {
            this.regOrder = regOrder;
            orderIdField.setText(regOrder.getOrderId());
            CategoryItem state;
            // A non-zero order state is looked up by status. State 0 is looked up by check state,
            // which must parse as an int (for example "-1"), and per order type; a state-0 order
            // whose type is neither "01" nor "02" leaves the state field as it was.
            if (this.regOrder.getOrderState() != 0) {
                state = AppState.config.getCategoryForStatus(this.regOrder
                        .getOrderState());
                if ("01".equals(this.regOrder.getOrderType())) {
                    showStatusWithExpiry(state, this.regOrder);
                } else {
                    showStatus(state, this.regOrder);
                }
            } else {
                int checkStatus = Integer.parseInt(this.regOrder
                        .getCheckState());
                if ("01".equals(this.regOrder.getOrderType())) {
                    state = AppState.config
                            .getCategoryForType01(checkStatus);
                    showStatusWithExpiry(state, this.regOrder);
                } else if ("02".equals(this.regOrder.getOrderType())) {
                    state = AppState.config
                            .getCategoryForType02(checkStatus);
                    showStatus(state, this.regOrder);
                }
            }
            // Order state 2 only hides the appeal link. State 6, or state 5 with check state "-1",
            // shows a close button for a non-expired "01" order or any "02" order. In other
            // states, appeal state 1 shows the already-appealed label; appeal state 0 shows either
            // a cancel button or the appeal link; any other appeal state leaves these views as
            // they were.
            if (this.regOrder.getOrderState() == 2) {
                tvAppeal.setVisibility(View.GONE);
            } else if (this.regOrder.getOrderState() == 6 ||
                    (this.regOrder.getOrderState() == 5 && this.regOrder.getCheckState().equals("-1"))) {
                // 不显示申诉，显示关闭
                tvAppeal.setVisibility(View.GONE);
                if ("01".equals(this.regOrder.getOrderType())) {
                    if ("0".equals(this.regOrder.getExpireFlag())) {
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(
                                        PatientRegOrderDetail2Activity.this)
                                        .setTitle(R.string.title_dlg_check)
                                        .setMessage(R.string.confirm_close)
                                        .setPositiveButton(
                                                R.string.button_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        cancelRegOrder();
                                                    }
                                                })
                                        .setNegativeButton(
                                                R.string.button_cancel,
                                                null)
                                        .show();
                            }
                        });
                    } else {
                        btnCancel.setVisibility(View.GONE);
                    }
                } else if ("02".equals(this.regOrder.getOrderType())) {
                    btnCancel.setVisibility(View.VISIBLE);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(
                                    PatientRegOrderDetail2Activity.this)
                                    .setTitle(R.string.title_dlg_check)
                                    .setMessage(R.string.confirm_close)
                                    .setPositiveButton(R.string.button_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    cancelRegOrder();
                                                }
                                            })
                                    .setNegativeButton(R.string.button_cancel,
                                            null).show();
                        }
                    });
                }
            } else {
                if (this.regOrder.getAppealState() == 1) {
                    // 已经申诉
                    tvAppeal.setVisibility(View.GONE);
                    tvHasAppeal.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                } else if (this.regOrder.getAppealState() == 0) {
                    // Only cancelable orders outside state 3 can get the cancel button, and only
                    // when order state is 0 and check state is "-1"; all other orders in this
                    // branch get the appeal link instead.
                    if (this.regOrder.getCancelable() == 1 && this.regOrder.getOrderState() != 3) {
                        if (this.regOrder.getOrderState() == 0 && this.regOrder.getCheckState().equals("-1")) {
                            // For type "02" the button is made visible here and gets its listener
                            // below; an expired "01" order hides it again.
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancel
                                    .setText(R.string.button_cancel_reg);
                            if ("01".equals(this.regOrder.getOrderType())) {
                                if ("0".equals(this.regOrder.getExpireFlag())) {
                                    btnCancel
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new AlertDialog.Builder(
                                                            PatientRegOrderDetail2Activity.this)
                                                            .setTitle(
                                                                    R.string.title_dlg_check)
                                                            .setMessage(
                                                                    R.string.confirm_cancle)
                                                            .setPositiveButton(
                                                                    R.string.button_ok,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            cancelRegOrder();
                                                                        }
                                                                    })
                                                            .setNegativeButton(
                                                                    R.string.button_cancel,
                                                                    null)
                                                            .show();
                                                }
                                            });
                                } else {
                                    btnCancel.setVisibility(View.GONE);
                                }
                            } else if ("02".equals(this.regOrder.getOrderType())) {
                                btnCancel
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new AlertDialog.Builder(
                                                        PatientRegOrderDetail2Activity.this)
                                                        .setTitle(
                                                                R.string.title_dlg_check)
                                                        .setMessage(
                                                                R.string.confirm_cancle)
                                                        .setPositiveButton(
                                                                R.string.button_ok,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        cancelRegOrder();
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                R.string.button_cancel,
                                                                null).show();
                                            }
                                        });
                            }
                        } else {
                            tvAppeal.setVisibility(View.VISIBLE);
                            tvHasAppeal.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                        }
                    } else {
                        tvAppeal.setVisibility(View.VISIBLE);
                        tvHasAppeal.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                    }
                }
            }

            orderIdField.setText(this.regOrder.getOrderId());

            submitTimeField.setText(this.regOrder.getSubmitTime());

            patientId = this.regOrder.getPatientId();

            doctorField.setText(this.regOrder.getDoctorName() + "("
                    + this.regOrder.getDoctorTitle() + ")");

            // Type "02" orders have no visit slot, so the visit number and time are hidden.
            if ("02".equals(regOrder.getOrderType())) {
                regNoField.setVisibility(View.GONE);
                regTimeField.setVisibility(View.GONE);
            } else {
                regTimeField.setText(this.regOrder.getVisitDate() + " "
                        + this.regOrder.getVisitPeriod());

                // getRegNo must be a parseable int; for example "07" becomes 7, is formatted
                // through label_regno_unit_format, and gets the patient's sex code in front.
                int regNoInt = Integer.parseInt(this.regOrder.getRegNo());
                String regNoTextFmt = resources
                        .getString(R.string.label_regno_unit_format);
                String regNoText = String.format(regNoTextFmt, regNoInt);
                regNoField.setText(ApiConfig.sexCode(this.regOrder
                        .getPatientSex()) + regNoText);
            }

            String moneyFmt = resources.getString(R.string.info_money);
            feeField.setText(String.format(moneyFmt, this.regOrder.getFee()));

            patientNameField.setText(this.regOrder.getPatientName());

            // Concatenating with an empty string turns the age value into text for setText.
            patientAgeField.setText("" + this.regOrder.getPatientAge());

            patientSuitField.setText(this.regOrder.getSuit());

            doctorAnswerField.setText(this.regOrder.getDoctorAnswer());

            // Check reports map one to one onto grid items; image reports are merged with the
            // DICOM studies in the order given by orderImageReports.
            if (updateAttachments) {
                showCheckReports(toReportImageItems(this.regOrder
                        .getCheckReports()));
                showImageReports(mergeReportImages(
                        this.regOrder.getImageReports(),
                        this.regOrder.getDicomStudies()));
            }

            // Example for type "01", not expired: cancelable 0, order state 0 and check state "1"
            // give 2, which updateActionButton turns into the enter-room button (4). Check state
            // "2" picks 3, 4 or 5 from the room state; an expired order gets 5, which hides the
            // button.
            if ("01".equals(this.regOrder.getOrderType())) {
                if ("0".equals(this.regOrder.getExpireFlag())) {
                    if (this.regOrder.getCancelable() == 0
                            && this.regOrder.getOrderState() == 0
                            && (this.regOrder.getCheckState().equals("0") || this.regOrder
                            .getCheckState().equals("1"))) {
                        actionState = 2;
                    } else if (this.regOrder.getCancelable() == 1
                            && "-1".equals(this.regOrder.getCheckState())
                            && (this.regOrder.getOrderState() == 0 || this.regOrder
                            .getOrderState() == 5)) {
                        actionState = 1;
                    } else if (this.regOrder.getOrderState() == 6) {
                        actionState = 6;
                    } else if (this.regOrder.getCheckState().equals("2")) {
                        if (this.regOrder.getRoomState() == 0) {
                            actionState = 3;
                        } else if (this.regOrder.getRoomState() == 1) {
                            actionState = 4;
                        } else {
                            actionState = 5;
                        }
                    } else {
                        actionState = 5;
                    }
                } else {
                    actionState = 5;
                }

                updateActionButton();
            } else if ("00".equals(this.regOrder.getOrderType())) {
                // Type "00" orders have no complaint or report sections, so those are hidden and
                // the bottom bar is pinned below the doctor's answer.
                patientSuitField.setVisibility(View.GONE);
                checkReportLayout.setVisibility(View.GONE);
                imageReportLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomContainer
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW,
                        R.id.tf_doctor_answer);
                bottomContainer.setLayoutParams(params);

                if (this.regOrder.getCancelable() == 1
                        && this.regOrder.getOrderState() != 3) {
                    actionState = 1;
                } else {
                    // 0 becomes a plain close button (code 3) in updateActionButton.
                    actionState = 0;
                }

                updateActionButton();
            } else if ("02".equals(this.regOrder.getOrderType())) {
                // A cancelable order outside state 3, or any state-6 order, gets 1;
                // updateActionButton shows pay_next only for state 6 and hides the button in every
                // other case.
                if ((this.regOrder.getCancelable() == 1
                        && this.regOrder.getOrderState() != 3)
                        || this.regOrder.getOrderState() == 6) {
                    actionState = 1;
                } else if (this.regOrder.getCheckState().equals("2")) {
                    if (this.regOrder.getRoomState() == 0) {
                        actionState = 3;
                    } else if (this.regOrder.getRoomState() == 1) {
                        actionState = 4;
                    } else {
                        actionState = 5;
                    }
                } else {
                    actionState = 5;
                }

                updateActionButton();
            }
        }
    }

    /**
     * Called only right after bindRegOrder assigns a fresh code, so each code is rewritten once:
     * 0→3 close, 1→1 pay (state 6) or hidden, 2→4 enter room, 3→5 rate, 4→6 view rating, 5 hidden,
     * 6→1 pay. The pay branches (1 with state 6, and 6) keep the pay options visible.
     */
    private void updateActionButton() {
        switch (actionState) {
            case 0:
                payContainer.setVisibility(View.GONE);
                btnSubmit.setText(R.string.button_close);
                actionState = 3;
                tvPrompt.setText(R.string.info_reg_info_follow);
                break;

            case 1:
                if (regOrder.getOrderState() != 6) {
                    payContainer.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.GONE);
                    actionState = 2;
                    tvPrompt.setText(R.string.info_reg_info_follow);
                } else {
                    btnSubmit.setText(R.string.pay_next);
                    actionState = 1;
                }
                break;

            case 2:
                payContainer.setVisibility(View.GONE);
                btnSubmit.setText(R.string.button_enter_room);
                actionState = 4;
                tvPrompt.setText(R.string.info_reg_info_follow);
                break;

            case 3:
                payContainer.setVisibility(View.GONE);
                btnSubmit.setText(R.string.rate_next);
                btnSubmit.setBackground(getResources().getDrawable(R.drawable.rate_btn_press_selector));
                actionState = 5;
                tvPrompt.setText(R.string.info_reg_info_follow);
                break;

            case 4: {
                payContainer.setVisibility(View.GONE);
                // The back key and nav icon compare the button text with check_rate, so changing
                // this text changes the action type they return.
                btnSubmit.setText(R.string.check_rate);
                btnSubmit.setBackground(getResources().getDrawable(R.drawable.showrate_button_press_selector));
                btnSubmit.setTextColor(getResources().getColor(R.color.text_color_phone));
                actionState = 6;
                tvPrompt.setText(R.string.info_reg_info_follow);
                break;

            }
            case 5:
                btnSubmit.setVisibility(View.GONE);
                payContainer.setVisibility(View.GONE);
                tvPrompt.setText(R.string.info_reg_info_follow);
                break;
            case 6:
                btnSubmit.setText(R.string.pay_next);
                actionState = 1;//先支付
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty input leaves both the field and the grid as they were, so checkReports only
     * ever holds a list that was shown.
     */
    private void showCheckReports(ArrayList<ReportImageViewPanel.ImageItem> checkReports) {
        if (checkReports != null && checkReports.size() > 0) {
            this.checkReports = checkReports;
            checkReportGrid.setData(checkReports);
        }
    }

    private void showImageReports(ArrayList<ReportImageViewPanel.ImageItem> imageReports) {
        if (imageReports != null && imageReports.size() > 0) {
            this.imageReports = imageReports;
            imageReportGrid.setData(imageReports);
        }
    }

    /**
     * Null input gives null, which the show methods ignore; an empty list gives an empty list.
     */
    private ArrayList<ReportImageViewPanel.ImageItem> toReportImageItems(ArrayList<Attachment> attachments) {
        ArrayList<ReportImageViewPanel.ImageItem> result;
        if (attachments == null) {
            result = null;
        } else {
            result = new ArrayList<ReportImageViewPanel.ImageItem>();
            for (Attachment attachment : attachments) {
                result.add(reportImageItemOf(attachment));
            }
        }

        return result;
    }

    // Keeps the order given by orderImageReports first, then appends the remaining items
    private ArrayList<ReportImageViewPanel.ImageItem> mergeReportImages(
            ArrayList<Attachment> images, ArrayList<Study> dicomStudies) {
        // Returns null only when both inputs are null. Copies are made because the take methods
        // remove matched entries, and that must not change regOrder's lists. Example: a template
        // [image B, study S] with images [A, B] and studies [S, T] gives [B, S, A, T]; template
        // entries with no match are skipped.
        ArrayList<ReportImageViewPanel.ImageItem> result;
        if (images == null && dicomStudies == null) {
            result = null;
        } else {
            result = new ArrayList<ReportImageViewPanel.ImageItem>();
            images = images == null ? null : new ArrayList<Attachment>(images);
            dicomStudies = dicomStudies == null ? null : new ArrayList<Study>(dicomStudies);
            if (orderImageReports != null) {
                for (ReportImageViewPanel.ImageItem item : orderImageReports) {
                    if (item.getType() == 0) {
                        Attachment report = takeReportById(item.getReport()
                                .getFileId(), images);
                        if (report != null) {
                            result.add(reportImageItemOf(report));
                        }
                    } else if (item.getType() == 1) {
                        Study study = takeStudyMatching(item.getDicomStudy(),
                                dicomStudies);
                        if (study != null) {
                            result.add(studyItemOf(study));
                        }
                    }
                }
            }

            ReportImageViewPanel.ImageItem item;
            if (images != null) {
                for (Attachment image : images) {
                    item = reportImageItemOf(image);
                    result.add(item);
                }
            }

            if (dicomStudies != null) {
                for (Study study : dicomStudies) {
                    item = studyItemOf(study);
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Removes and returns the first attachment whose file id equals reportId, so the later loop in
     * mergeReportImages cannot add it twice; every attachment must have a non-null file id.
     */
    private Attachment takeReportById(String reportId, ArrayList<Attachment> images) {
        if (images == null || images.size() == 0) {
            return null;
        }

        for (int k = 0; k < images.size(); k++) {
            if (images.get(k).getFileId().equals(reportId)) {
                return images.remove(k);
            }
        }

        return null;
    }

    /**
     * Same take-and-remove rule as takeReportById, but matches with isSameStudy instead of an id.
     */
    private Study takeStudyMatching(Study study, ArrayList<Study> dicomStudies) {
        if (dicomStudies == null || dicomStudies.size() == 0) {
            return null;
        }
        for (int k = 0; k < dicomStudies.size(); k++) {
            if (dicomStudies.get(k).isSameStudy(study)) {
                return dicomStudies.remove(k);
            }
        }

        return null;
    }

    /**
     * Type 0 marks a plain attachment and type 1 a DICOM study; mergeReportImages and
     * itemClickListener both branch on this type.
     */
    private ReportImageViewPanel.ImageItem reportImageItemOf(Attachment attachment) {
        ReportImageViewPanel.ImageItem result = new ReportImageViewPanel.ImageItem();
        result.setReport(attachment);
        result.setState(5);
        result.setType(0);
        return result;
    }

    private ReportImageViewPanel.ImageItem studyItemOf(Study study) {
        ReportImageViewPanel.ImageItem result = new ReportImageViewPanel.ImageItem();
        result.setDicomStudy(study);
        result.setState(5);
        result.setType(1);
        return result;
    }

    /**
     * A type 1 item opens DicomReadyActivity with request code 1 after the same network check used
     * for the video room. Any other item opens the image viewer with the attachment's path and
     * name.
     */
    private OnChildClickListener itemClickListener = new OnChildClickListener() {
        @Override
        public void onItemClick(View container, View child, int index) {
            ReportImageViewPanel.ImageItem item = ((AttachmentItemView) child)
                    .getBindData();
            if (item.getType() == 1) {
                if (canDeliverResult()) {
                    int networkState = AndroidUtils
                            .getNetworkType(PatientRegOrderDetail2Activity.this);
                    if (networkState == 3) {// 流量
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                PatientRegOrderDetail2Activity.this);

                        builder.setCancelable(true);
                        builder.setTitle(R.string.traffic_remind_title)
                                .setMessage(R.string.traffic_remind_message)
                                .setPositiveButton(R.string.continue_next,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                                Study study = item.getDicomStudy();
                                                Intent intent = new Intent(
                                                        PatientRegOrderDetail2Activity.this,
                                                        DicomReadyActivity.class);

                                                intent.putExtra("orderId", "");
                                                intent.putExtra("study", study);
                                                startActivityForResult(intent, 1);
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(R.string.menu_cancel_reg,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        }).show();
                    } else if (networkState == 4) {
                        Study study = item.getDicomStudy();
                        Intent intent = new Intent(
                                PatientRegOrderDetail2Activity.this,
                                DicomReadyActivity.class);
                        intent.putExtra("orderId", "");
                        intent.putExtra("study", study);
                        startActivityForResult(intent, 1);
                    } else if (networkState == 0) {
                        MessageUtil.show(PatientRegOrderDetail2Activity.this, R.string.networktype_invalid);
                    }
                }
            } else {
                Intent intent = new Intent(PatientRegOrderDetail2Activity.this,
                        ImageViewerActivity.class);
                intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_URL, item
                        .getReport().getFilePath());
                intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_TITLE, item
                        .getReport().getFileName());
                startActivity(intent);
            }
        }
    };

    /**
     * Makes the pay items act like radio buttons. Example: with Alipay (0) selected, checking
     * WeChat unchecks the item tagged 0 and sets selectedPayType to 1. Unchecking the selected
     * item sets -1, and the submit button then shows the no-pay toast.
     */
    private PayItemView.OnCheckedStateChangedListener payItemListener = new PayItemView.OnCheckedStateChangedListener() {
        @Override
        public void onCheckedStateChanged(View source, boolean checked) {
            if (checked) {
                if (selectedPayType != -1) {
                    for (int k = 0; k < payItems.length; k++) {
                        if ((Integer) payItems[k].getTag() == selectedPayType) {
                            payItems[k].setCheckedState(false);
                        }
                    }
                }
                // Even if the setCheckedState(false) call above comes back into this listener and
                // sets -1, the value is overwritten here with the new tag.
                selectedPayType = (Integer) ((PayItemView) source)
                        .getTag();
            } else {
                if ((Integer) ((PayItemView) source).getTag() == selectedPayType) {
                    selectedPayType = -1;
                }
            }
        }
    };

}
