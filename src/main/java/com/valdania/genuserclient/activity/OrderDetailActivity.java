/*
 * Shows the detail screen for one order and, while the order has status "6", lets the user pay for
 * it with one of two pay items, with a per-second countdown. Each request method tags its
 * parameters with a REQ_ id through setPriority and hands them to delegate. onUnhandled reads that
 * id back and branches on it, so each requestX method has exactly one matching branch. The fields
 * orderDetail, selectedPayType, pendingFileItem and isPaying link the clicks, the responses and
 * the Alipay result handler. Exits report to the caller through setResult. entryType decides
 * whether leaving returns to Main2Activity or finishes with a result.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.request.OrderParams;
import com.valdania.api.request.OrderRequest;
import com.valdania.api.request.StudyHtmlParams;
import com.valdania.api.request.StudyShareParams;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.CancelNumResponse;
import com.valdania.api.response.EmptyResponse;
import com.valdania.api.response.MdUrlResponse;
import com.valdania.api.response.OrderDetailParser;
import com.valdania.api.CancelOrderNumRequest;
import com.valdania.api.CenterImgResultRequest;
import com.valdania.api.ConfirmNoPayOrderRequest;
import com.valdania.api.ImageRequest;
import com.valdania.api.OrderDetailRequest;
import com.valdania.api.ToPayRequest;
import com.valdania.api.model.AttachmentInfo;
import com.valdania.api.model.CaseDocument;
import com.valdania.api.model.ExamReport;
import com.valdania.api.model.ExamineRecord;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.OrderDetail;
import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.pay.AlipayResult;
import com.valdania.genuserclient.request.VersionPayParams;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.view.DoctorReplyView;
import com.valdania.genuserclient.view.PayItemView;
import com.valdania.genuserclient.view.TimeShaftView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.activity.CaseDocumentDetailActivity;
import com.valdania.utilities.activity.Html5ViewActivity;
import com.valdania.utilities.activity.LisReportDetailActivity;
import com.valdania.utilities.activity.RisReportDetailActivity;
import com.valdania.utilities.view.ImageAndUrlItem;
import com.valdania.utilities.view.OrderDetailItem;
import com.valdania.utilities.view.PatientInformationItem;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity
{
    /**
     * Intent extra keys are namespaced with the class name. EXTRA_ACTION_TYPE is written on exit:
     * 1 from goBackToMain and 2 from goBackWithOrderId. EXTRA_ORDER_ID is read in onCreated and
     * also passed on to AppealActivity and to callers.
     */
    public static final String EXTRA_ACTION_TYPE = OrderDetailActivity.class.getName() + ".ActionType";
    public static final String EXTRA_PATIENT_ID = OrderDetailActivity.class.getName() + ".PatientId";
    public static final String EXTRA_ORDER_ID = OrderDetailActivity.class.getName() + ".OrderId";
    public static final String EXTRA_THIRD_PARTY_ORDER_NO = OrderDetailActivity.class.getName() + ".ThirdPartyOrderNo";

    /**
     * entryType is read from this extra, defaulting to 0. With 0, exits go to Main2Activity; any
     * other value finishes with a result.
     */
    public static final String EXTRA_ACT_TYPE = OrderDetailActivity.class.getName() + ".ActType";

    /**
     * The order status the caller last saw. refreshOrderView compares the loaded status with it to
     * decide whether the caller must refresh.
     */
    public static final String EXTRA_ORDER_STATE = OrderDetailActivity.class.getName() + ".OrderState";

    // Request ids, returned by ApiRequest.getPriority() in onUnhandled
    private static final int REQ_QUERY_ORDER = 1;
    private static final int REQ_SHARE_STUDY = 2;
    private static final int REQ_STUDY_HTML = 3;
    private static final int REQ_QUERY_CANCEL_COUNT = 4;
    private static final int REQ_PAY_REPORT = 5;
    private static final int REQ_REFUND_ORDER = 6;

    /**
     * Each run takes one second off remainingSeconds and redraws. updateCountdown posts this
     * runnable again after 1000 ms unless the time has run out, so the runnable re-arms itself.
     */
    private final Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            remainingSeconds--;
            updateCountdown();
        }
    };

	/**
	 * Posts studyHtmlTask 3 seconds after a successful share. It is separate from timerHandler, so
	 * removing the countdown callbacks leaves a pending study request untouched.
	 */
	private Handler delayHandler;
    /**
     * Drives only countdownTask. onDestroy and a reload of the order remove that runnable from it.
     */
    private Handler timerHandler;

    /**
     * Makes the two pay items act as a single choice. selectedPayType holds the checked item's
     * tag, and -1 means nothing is selected.
     */
    private final PayItemView.OnCheckedStateChangedListener payCheckedListener = new PayItemView.OnCheckedStateChangedListener()
    {
        @Override
        public void onCheckedStateChanged(View sender, boolean isChecked)
        {
            if (isChecked)
            {
                // Unchecks the item whose tag matches the previous selection. If that uncheck
                // fires this listener again, it briefly sets -1, but the assignment below runs
                // afterward and the new tag wins.
                if (selectedPayType != -1)
                    for (PayItemView item : payItems)
                        if (((Integer) item.getTag()).intValue() == selectedPayType)
                            item.setCheckedState(false);
                selectedPayType = (Integer) sender.getTag();
            }
            else
                if (((Integer) sender.getTag()).intValue() == selectedPayType)
                    selectedPayType = -1;
        }
    };

    /**
     * Receives the buttons of the patient information item. Only button id 1 acts: it asks the
     * server for the cancel count before the cancel screen may open.
     */
    private final OnChildClickListener buttonClickListener = new OnChildClickListener()
    {
        @Override
        public void onItemClick(View parent, View sender, int buttonId)
        {
            if (buttonId == 1)
            {
                requestCancelCount();
            }
        }
    };
    /**
     * Static, so one instance is shared by every instance of this activity. initLayout recreates
     * it each time. The WeChat branch of onUnhandled registers the app on it before sending the
     * pay request.
     */
    private static IWXAPI wxApi;
    /**
     * Run by delayHandler after a share succeeds. It reads pendingFileItem when it runs, not when
     * it was posted.
     */
    private final Runnable studyHtmlTask = new Runnable()
    {
        @Override
        public void run()
        {
            requestStudyHtml();
        }
    };

    /**
     * Receives the Alipay result from the pay thread on the thread this handler was created on.
     * The activity is held only through a WeakReference, so a message that arrives after the
     * activity has been collected is dropped.
     */
    private static class PayResultHandler extends Handler
    {
        private WeakReference<OrderDetailActivity> activityRef;
        public PayResultHandler(OrderDetailActivity activity)
        {
            this.activityRef = new WeakReference<OrderDetailActivity>( activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A null reference means the activity is gone, so there is no UI to update and the
            // result is ignored.
            final OrderDetailActivity activity = this.activityRef.get();
            if (activity == null)
            {
                return;
            }
            switch (msg.what)
            {
                case 1:
                    // Cleared before any dialog can call goBackToMain or goBackWithOrderId. Those
                    // call finish, which does nothing while isPaying is true.
                    activity.isPaying = false;
                    AlipayResult payResult = new AlipayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // The status string comes from AlipayResult. "9000" shows the success dialog,
                    // which returns through goBackToMain. "8000" shows the same text, but its OK
                    // button calls goBackWithOrderId, which hands the order id back to the caller
                    // with action type 2.
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        String pattern = activity.resources.getString(R.string.text_dlg_pay_success);
                        builder.setTitle(R.string.title_dlg_pay_success)
                                .setMessage(String.format(pattern, activity.orderDetail.getPayAmount()))
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        activity.goBackToMain();
                                    }
                                }).show();
                    }
                    else if (TextUtils.equals(resultStatus, "8000"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_dlg_pay_success)
                                .setMessage(String.format(activity.resources.getString(R.string.text_dlg_pay_success), activity.orderDetail.getPayAmount()))
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        activity.goBackWithOrderId();
                                    }
                                }).show();
                    }
                    else
                    {
                        // Any other status shows the failure dialog. It has no button action, so
                        // the user stays on the order.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_dlg_pay_fail)
                                .setMessage(R.string.title_dlg_pay_fail)
                                .setPositiveButton(R.string.button_ok, null)
                                .show();
                    }

                    break;
                default:
                    break;
            }
        }
    }
    ;

    private PayResultHandler payResultHandler;

    /**
     * Holds the two pay items built in onServiceBound. Index 0 has tag 0 and index 1 has tag 1,
     * and those tags are the pay types sent to the server.
     */
    private PayItemView[] payItems;

    private TextView payTimeText;

    private RelativeLayout bottomContainer;

    @FieldConfig(index = 3)
    private OrderDetail orderDetail;

    /**
     * Reports, images and documents merged in that order, so the order item lists them grouped by
     * source.
     */
    private ArrayList<ReportItem> reportItems;

    @FieldConfig
    private String orderId;
    private TimeShaftView timeShaftView;

    private DoctorReplyView doctorReplyView;

    private OrderDetailItem orderDetailItem;


    /**
     * The tag of the checked pay item, or -1. It is copied into VersionPayParams at send time, so
     * the pay response branches on the type the request was sent with.
     */
    @FieldConfig
    private int selectedPayType;

    private Button submitButton;


    private PatientInformationItem patientInfoItem;

    /**
     * A resource pattern with one format slot, filled with "hh:mm:ss" in updateCountdown.
     */
    private String countdownFormat;

    @FieldConfig
    private long remainingSeconds;
    
    @FieldConfig(index = 3)
    private Study pendingFileItem;
    
    @FieldConfig
    private int entryType;

    @FieldConfig
    private boolean isPaying;
    
    @FieldConfig
    private boolean orderCancelled;

    @FieldConfig
    private String originalState;

    /**
     * Inflates the layout, looks up the views, and creates the handlers and the countdown pattern.
     * onServiceBound and onUnhandled use these fields, so they must exist before those callbacks
     * run.
     */
    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_orderdetail);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        submitButton = (Button) findViewById(R.id.btn_submit);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        timeShaftView = (TimeShaftView) findViewById(R.id.tsv_time);
        doctorReplyView = (DoctorReplyView) findViewById(R.id.drv_reply_info);
        orderDetailItem = (OrderDetailItem) findViewById(R.id.orderitem);
        bottomContainer = (RelativeLayout) findViewById(R.id.rl_container4);
        patientInfoItem = (PatientInformationItem) findViewById(R.id.informationitem);
        patientInfoItem.setOnButtonClickListener(buttonClickListener);
        delayHandler = new Handler();
        // Created with this activity so messages from the Alipay thread reach the handler built
        // here.
        payResultHandler = new PayResultHandler(this);
        countdownFormat = resources.getString(R.string.info_rell_time);
        timerHandler = new Handler();
    };

    /**
     * Fills a pay item's icon and its two prompts, and attaches the shared single-choice listener.
     */
    private void setupPayItem(PayItemView pi, int icon, int mainPrompt, int subPrompt)
    {
        pi.setIcon(icon);
        pi.setPrompt1(mainPrompt);
        pi.setPrompt2(subPrompt);
        pi.setOnCheckedStateChanged( payCheckedListener);
    }

    @Override
    public boolean shouldSkipSetup()
    {
        return true;
    }

    /**
     * Builds the pay choices, then either fetches the order or binds the one already held. It then
     * wires the submit button and the three report-item listeners, so every click path exists once
     * the order is shown.
     */
    @Override
    public void onServiceBound()
    {
        super.onServiceBound();
        payItems = new PayItemView[2];
        payItems[0] = (PayItemView) findViewById(R.id.piv_item1);
        payItems[0].setTag(0);
        setupPayItem(payItems[0], R.drawable.alipay, R.string.info_text_alipay_main,
                R.string.info_text_alipay_sub);

        payItems[1] = (PayItemView) findViewById(R.id.piv_item2);
        payItems[1].setTag(1);
        setupPayItem(payItems[1], R.drawable.weixinpay, R.string.info_text_weixinpay_main,
                R.string.info_text_weixinpay_sub);

        // Alipay (tag 0) starts selected. The explicit setCheckedState keeps the item's UI in line
        // with selectedPayType.
        selectedPayType = 0;
        payItems[0].setCheckedState(true);

        // With no order held yet, the order is fetched through requestOrderDetail.
        // Otherwise the views are bound from orderDetail as it stands.
        if (orderDetail == null)
        {
            requestOrderDetail();
        }
        else
        {
            refreshOrderView();
            orderDetailItem.bindOrderItems(reportItems, downloadService);
            patientInfoItem.bindData(orderDetail, true);
        }

        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (selectedPayType == -1)
                {
                    ToastUtil.show(OrderDetailActivity.this, R.string.text_toast_no_pay);
                    return;
                }
                // The fee string is parsed as a double. A fee of exactly zero, for example "0" or
                // "0.00", goes through requestRefund, which sends ConfirmNoPayOrderRequest with no
                // payment. Any other value goes to requestPayment. A fee that is not numeric makes
                // Double.valueOf throw.
                if (0 == Double.valueOf(orderDetail.getFee()).doubleValue())
                {
                    requestRefund();
                }
                else
                {
                    requestPayment();
                }
            };
        });

        // Report items: types "0" and "1" open the image or PDF viewer through openReportViewer.
        // Type "2" opens the RIS detail screen and type "3" opens the LIS detail screen, each with
        // an ExamReport built from that record's fields.
        orderDetailItem.setOnReportItemListener(new ImageAndUrlItem.OnItemOrButtonListener()
        {
            @Override
            public void onImageButtonClick(ReportItem item, int buttonId)
            {
                openReportViewer(item, buttonId);
            }

            @Override
            public void onUrlButtonClick(ReportItem item, int buttonId)
            {
                if (buttonId == 1)
                {
                    if ("2".equals(item.getType()))
                    {
                        ExamineRecord record = item.getRisReport();
                        Intent intent = new Intent(OrderDetailActivity.this,
                                RisReportDetailActivity.class);
                        ExamReport data = new ExamReport();
                        data.setRecordId(record.getReportId());
                        data.setRecordType("RIS");
                        data.setRecordNo(record.getAccessNumber());
                        data.setHospitalId(record.getHosId());
                        data.setTitle(record.getModality());
                        intent.putExtra(RisReportDetailActivity.EXTRA_REPORT, data);
                        startActivity(intent);
                    }
                    else if ("3".equals(item.getType()))
                    {
                        InspectionReport record = item.getInspectionReport();
                        Intent intent = new Intent(OrderDetailActivity.this,
                                LisReportDetailActivity.class);
                        ExamReport data = new ExamReport();
                        data.setRecordId(record.getDataId());
                        data.setRecordType("LIS");
                        data.setRecordNo(record.getReportNo());
                        data.setHospitalId(record.getHosId());
                        data.setTitle(record.getReportNo());
                        intent.putExtra(LisReportDetailActivity.EXTRA_REPORT, data);
                        startActivity(intent);
                    }

                }
            }
        });
        // Image items: a type "4" study is shared with the server, and its HTML view is then
        // fetched. How that starts depends on the network type.
        orderDetailItem.setOnImageItemListener(new ImageAndUrlItem.OnItemOrButtonListener()
        {

            @Override
            public void onImageButtonClick(ReportItem item, int buttonId)
            {
                openReportViewer(item, buttonId);
            }

            @Override
            public void onUrlButtonClick(ReportItem item, int buttonId)
            {
                if (buttonId == 1)
                {
                    if ("4".equals(item.getType()))
                    {
                        int type = AndroidUtils.getNetworkType(OrderDetailActivity.this);
                        // Stored before any dialog, so requestShareStudy and the delayed
                        // requestStudyHtml after it read the study that was tapped.
                        pendingFileItem = item.getStudy();
                        // Network type 3 asks for confirmation first, and only OK shares. Type 4
                        // shares at once. Type 0 shows an invalid-network message. Any other value
                        // does nothing.
                        if (type == 3)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                            builder.setCancelable(true);
                            builder.setTitle(R.string.traffic_remind_title)
                                    .setMessage(R.string.traffic_remind_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            requestShareStudy();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                        else if (type == 4)
                        {
                            requestShareStudy();
                        }
                        else if (type == 0)
                        {
                            MessageUtil.show(OrderDetailActivity.this, R.string.networktype_invalid);
                        }
                    }

                }
            }
        });
        // Document items: a type "5" case document opens CaseDocumentDetailActivity with an
        // ExamReport of record type "ZYCOURSE".
        orderDetailItem.setOnDocumentItemListener(new ImageAndUrlItem.OnItemOrButtonListener()
        {

            @Override
            public void onImageButtonClick(ReportItem item, int buttonId)
            {
                openReportViewer(item, buttonId);
            }

            @Override
            public void onUrlButtonClick(ReportItem item, int buttonId)
            {
                if (buttonId == 1)
                {
                    if ("5".equals(item.getType()))
                    {
                        CaseDocument record = item.getCaseDocument();
                        Intent intent = new Intent(OrderDetailActivity.this,
                                CaseDocumentDetailActivity.class);
                        ExamReport data = new ExamReport();
                        data.setRecordId(record.getId());
                        data.setRecordType("ZYCOURSE");
                        data.setRecordNo(record.getInHospitalNo());
                        data.setHospitalId(record.getHosId());
                        data.setTitle(record.getTypeName());
                        intent.putExtra(CaseDocumentDetailActivity.EXTRA_REPORT, data);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Shared by the image-button callbacks of all three listeners. Only button 1 acts: type "0"
     * opens the attachment in OneImageViewerActivity, type "1" opens it in PdfViewActivity, and
     * other types are ignored.
     */
    private void openReportViewer(ReportItem item, int buttonId)
    {
        if (buttonId == 1)
        {
            if ("0".equals(item.getType()))
            {
                AttachmentInfo imageData = item.getAttachment();
                Intent intent = new Intent(OrderDetailActivity.this, OneImageViewerActivity.class);
                intent.putExtra(OneImageViewerActivity.EXTRA_DATA, imageData);
                startActivity(intent);
            }
            else if ("1".equals(item.getType()))
            {
                AttachmentInfo pdfData = item.getAttachment();
                Intent i = new Intent(OrderDetailActivity.this, PdfViewActivity.class);
                i.putExtra(PdfViewActivity.ATTACHMENT_DATA_KEY, pdfData);
                startActivity(i);
            }
        }
    }

    /**
     * Takes the order id, entry type and original status from the Intent only on a fresh start.
     * When state is non-null, those fields are left as they are. The toolbar's right text stays
     * hidden until refreshOrderView decides what it shows.
     */
    @Override
    protected void onCreated(Bundle state)
    {
        super.onCreated(state);
        toolbar.setLeftArrow(R.drawable.back_arrow);
        if (state == null)
        {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            toolbar.setRightTextVisible(false);
            entryType = getIntent().getIntExtra(EXTRA_ACT_TYPE, 0);

            originalState = getIntent().getStringExtra(EXTRA_ORDER_STATE);

        }
    }

    /**
     * Every request method does nothing unless isIdle() is true, so a tap while another call is
     * running is dropped without feedback. This one is also called again after the cancel or edit
     * screens return OK.
     */
    private void requestOrderDetail()
    {
        if (isIdle())
        {
            OrderRequest data = new OrderRequest();
            data.setOrderId(orderId);
            data.setPriority(REQ_QUERY_ORDER);
            delegate.executeTaskTracked(new OrderDetailRequest(delegate), data, true, true);
        }
    }

    /**
     * Asks how many cancellations are used. The reply decides in onUnhandled whether
     * CancleOrderActivity opens.
     */
    private void requestCancelCount()
    {
        if (isIdle())
        {
            TokenRequestBase data = new TokenRequestBase();
            data.setPriority(REQ_QUERY_CANCEL_COUNT);
            delegate.executeTask(new CancelOrderNumRequest(delegate), data, true);
        }
    }

    private void requestRefund()
    {
        if (isIdle())
        {
            OrderParams data = new OrderParams();
            data.setOrderId(orderId);
            data.setPriority(REQ_REFUND_ORDER);
            delegate.executeTask(new ConfirmNoPayOrderRequest(delegate), data, true);
        }
    }

    /**
     * Sends the selected pay type, the order id and the app's versionName. If the package lookup
     * fails, it sends "1.0.0" instead.
     */
    private void requestPayment()
    {
        if (isIdle())
        {
            VersionPayParams data = new VersionPayParams();
            data.setPayType(selectedPayType);
            data.setOrderId(orderId);
            data.setPriority(REQ_PAY_REPORT);
            PackageManager manager = getPackageManager();
            try
            {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                String version = info.versionName;
                data.setVersion(version);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                data.setVersion("1.0.0");
            }
            delegate.executeTask(new ToPayRequest(delegate), data, true);
        }
    }

    /**
     * Tells the server to share pendingFileItem's study. Success schedules requestStudyHtml
     * through studyHtmlTask.
     */
    private void requestShareStudy()
    {
        if (isIdle())
        {
            StudyShareParams data = new StudyShareParams();
            data.setHospitalId(pendingFileItem.getHospitalId());
            data.setStudyPk(pendingFileItem.getStudyPk());
            data.setPriority(REQ_SHARE_STUDY);
            data.setOrderId("");
            delegate.executeTask(new ImageRequest(delegate), data, true);
        }
    }

    /**
     * Asks for the study's HTML result with the HTML flag set to "1". The returned URL opens in
     * Html5ViewActivity.
     */
    private void requestStudyHtml()
    {
        if (isIdle())
        {
            StudyHtmlParams data = new StudyHtmlParams();
            data.setHospitalId(pendingFileItem.getHospitalId());
            data.setStudyPk(pendingFileItem.getStudyPk());
            data.setPriority(REQ_STUDY_HTML);
            data.setHtmlFlag("1");
            delegate.executeTask(new CenterImgResultRequest(delegate), data, true);
        }
    }

    /**
     * The single completion path for every request in this class. request.getPriority() returns
     * the REQ_ id set when the request was sent. Each branch parses with its own response class
     * and acts only when handleResponse returns true.
     */
    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result)
    {
        super.onUnhandled(request, result);
        int id = request.getPriority();
        if (id == REQ_QUERY_ORDER)
        {
            OrderDetailParser parser = new OrderDetailParser();
            if (parser.handleResponse(this, result))
            {
                orderDetail = parser.getDetail();
                Logger.info("detailData", orderDetail.getReportList());
                // Only status "6" has a countdown. Both times are parsed as long millisecond
                // values, and a non-numeric string makes Long.parseLong throw.
                if ("6".equals(orderDetail.getOrderStatus()) )
                {
                    String str1 = orderDetail.getOrderTime();
                    String str2 = orderDetail.getServerTime();
                    remainingSeconds = calculateCountdown(Long.parseLong(str1),
                            Long.parseLong(str2));
                    // a reload must not start a second ticking countdown
                    timerHandler.removeCallbacks(countdownTask);
                    updateCountdown();
                }

                // The list is rebuilt on every load, so reloading after a cancel or an edit
                // replaces the old items instead of appending to them.
                reportItems = new ArrayList<ReportItem>();
                reportItems.addAll(orderDetail.getReportList());
                reportItems.addAll(orderDetail.getImageList());
                reportItems.addAll(orderDetail.getDocumentList());

                orderDetailItem.bindOrderItems(reportItems, downloadService);
                patientInfoItem.bindData(orderDetail, true);
                doctorReplyView.setReply(orderDetail);
                // Runs last because it reads orderDetail's status to set the timeline, the pay
                // area and the toolbar, and may set RESULT_OK.
                refreshOrderView();
            }
        }
        else if (id == REQ_SHARE_STUDY)
        {
            EmptyResponse resp = new EmptyResponse();
            if (resp.handleResponse(this, result))
            {
                // After the study is shared, the HTML result is fetched 3 seconds later through
                // studyHtmlTask, which again depends on pendingFileItem.
                delayHandler.postDelayed(studyHtmlTask, 3000);
            }
            
        }
        else if (id == REQ_STUDY_HTML)
        {
            MdUrlResponse resp = new MdUrlResponse();
            if (resp.handleResponse(this, result))
            {
                String mdUrl = resp.getMdUrl();
                Intent intent = new Intent(this, Html5ViewActivity.class);
                intent.putExtra(Html5ViewActivity.EXTRA_URL, mdUrl);
                startActivity(intent);
            }
            
        }
        else if (id == REQ_QUERY_CANCEL_COUNT)
        {
            CancelNumResponse resp = new CancelNumResponse();
            if (resp.handleResponse(this, result))
            {
                // With a count below 3, the cancel screen opens with request code 0. For example,
                // 2 opens it and 3 shows the limit toast.
                int num = Integer.valueOf(resp.getCancelNum());
                if (num < 3)
                {
                    Intent i = new Intent(this, CancleOrderActivity.class);
                    i.putExtra(CancleOrderActivity.orderIdExtra, orderId);
                    i.putExtra(CancleOrderActivity.countExtra, num);
                    startActivityForResult(i, 0);
                }
                else
                    ToastUtil.show(this, R.string.toast_order_number_beyond);
            }
        }
        else if (id == REQ_PAY_REPORT)
        {
            final PayInfoResponse resp = new PayInfoResponse();
            if (resp.handleResponse(this, result))
            {
                System.out.print("REQ_PAY_INFO" + resp.getPayInfo());
                
                // A pay-info value of "0" is treated as already paid: the success dialog shows
                // amount "0" and returns through goBackToMain without calling either payment SDK.
                if ("0".equals(resp.getPayInfo()))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    String pattern = resources.getString(R.string.text_dlg_pay_success);
                    builder.setTitle(R.string.title_dlg_pay_success)
                            .setMessage(String.format(pattern, "0"))
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    goBackToMain();
                                }

                            }).show();
                    return;
                }
                // The request object is the VersionPayParams built in requestPayment. The branch
                // follows the pay type sent, even if the user changed the selection while the
                // request was running.
                VersionPayParams data = (VersionPayParams) request;
                if (data.getPayType() == 0)
                {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
                    // Its result string comes back as message what=1 to PayResultHandler on the
                    // main thread.
                    Runnable payRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String result = new PayTask(OrderDetailActivity.this).pay(resp.getPayInfo());
                            
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payResultHandler.sendMessage(msg);
                        }
                    };
                    Thread pay = new Thread(payRunnable);
                    // Set before the thread starts, so finish cannot close the screen while the
                    // Alipay flow is open.
                    isPaying = true;
                    pay.start();
                }
                else if (data.getPayType() == 1)
                {
                    String payinfo = resp.getPayInfo();
                    Log.i("Tag", String.valueOf(payinfo));
                    // With type 1, a null or empty pay info shows the success dialog instead of
                    // starting WeChat.
                    if (payinfo == null || payinfo.equals(""))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_dlg_pay_success)
                                .setMessage(R.string.title_dlg_pay_success)
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener()
                                        {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                goBackToMain();
                                            }

                                        }).show();
                        return;
                    }
                    try
                    {
                        Log.e("get server pay params:", payinfo);
                        // All seven keys are required. A missing key or malformed JSON throws, is
                        // logged, and shows the pay-failure dialog.
                        JSONObject json = new JSONObject(payinfo);
                        PayReq req = new PayReq();
                        req.appId = json.getString("appId");
                        req.partnerId = json.getString("partnerId");
                        req.prepayId = json.getString("prepayId");
                        req.nonceStr = json.getString("nonceStr");
                        req.timeStamp = json.getString("timeStamp");
                        req.packageValue = json.getString("packageValue");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        // sendReq only hands the request to WeChat. Its result does not come back
                        // through this method, and a false return only skips the log line.
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (wxApi.sendReq(req))
                            Logger.info("PAY_SUCCES", "正常调起支付");
                    }
                    catch (Exception e)
                    {
                        Logger.error("PAY_GET", "异常：" + e.getMessage());
                        new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.title_dlg_pay_fail)
                                .setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();
                    }
                    
                }
            }
            
        }
        else if (id == REQ_REFUND_ORDER)
        {
            // The zero-fee confirmation. Only a successful response marks the result OK, shows the
            // toast and leaves through goBackToMain.
            BaseResponse resp = new BaseResponse();
            if (resp.handleResponse(this, result))
            {
                if (resp.isSuccess())
                {
                    setResult(Activity.RESULT_OK);
                    ToastUtil.show(this, R.string.toast_order_create_success);
                    goBackToMain();
                }
            }
        }
    }

    /**
     * Request code 0 is the cancel screen, 1 the appeal screen and 2 the edit screen, as set in
     * onUnhandled and onTertiaryAction. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == 0 || requestCode == 2)
            {
                requestOrderDetail();
                setResult(RESULT_OK);
                // Codes 0 and 2 change the order, so it is reloaded and the caller is told to
                // refresh. Only a cancellation sets orderCancelled for closeScreen.
                if (requestCode == 0)
                    orderCancelled = true;
            }
            else if (requestCode == 1)
            {
                toolbar.setRightTextVisible(false);
            }
    }

    /**
     * Maps the order status to the timeline state, the pay area and the toolbar's right action. It
     * needs a non-null orderDetail.
     */
    private void refreshOrderView()
    {
        String str = orderDetail.getOrderStatus();
        // Any status other than the one the caller passed in marks the result OK, so the caller
        // refreshes its list.
        if (!str.equals(originalState))
        {
            setResult(RESULT_OK);
        }
        // The label is the entry in AppState.getItems() whose code equals the status. It stays ""
        // when no entry matches.
        ArrayList<OptionEntry> arr = AppState.getItems();
        String itemlabel = "";
        for (OptionEntry entry : arr)
        {
            if (entry.getCode().equals(str))
            {
                itemlabel = entry.getLabel();
                break;
            }
        }
        // The pay area is only hidden here, never shown again. Any status except "6" removes it
        // along with the submit button.
        if (!"6".equals(str))
        {
            bottomContainer.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        // Statuses "101", "15" and "17" set timeline state 1 when getRefundType() is 0, otherwise
        // state 2, each with the status label.
        if ("101".equals(str) || "15".equals(str) || "17".equals(str))
        {
            for (OptionEntry entry : arr)
            {
                if (entry.getCode().equals(str))
                {
                    itemlabel = entry.getLabel();
                    break;
                }
            }
            if (orderDetail.getRefundType() == 0)
            {
                timeShaftView.setStatus(1, itemlabel);
            }
            else
            {
                timeShaftView.setStatus(2, itemlabel);
            }
        }
        else if ("1".equals(str) || "3".equals(str))
        {
            // Statuses "1" and "3" use timeline state 3.
            timeShaftView.setStatus(3, itemlabel);
        }
        else if ("8".equals(str))
        {
            // Status "8" uses state 0 with a fixed label that depends on whether the order has a
            // reply.
            if (orderDetail.hasReply())
            {
                timeShaftView.setStatus(0, getResources().getString(R.string.label_order_reply));
            }
            else
            {
                timeShaftView.setStatus(0, getResources().getString(R.string.label_order_evaluate));
            }
        }
        else
        {
            // Every other status uses state 0. Status "7" gets the accept-order label, and the
            // rest use the looked-up label.
            String labelTemp2 = "";
            if ("7".equals(str))
            {
                labelTemp2 = getResources().getString(R.string.label_accept_order);
            }
            else
            {
                labelTemp2 = itemlabel;
            }
            timeShaftView.setStatus(0, labelTemp2);
        }
        // The right toolbar action is chosen in this order: appeal wins over the status "6" modify
        // action. onTertiaryAction checks the same order, so the label always matches what a tap
        // does.
        if (orderDetail.canAppeal())
        {
            toolbar.setRightTextVisible(true);
            toolbar.setRightText(R.string.appeal_text);
        }
        else if ("6".equals(orderDetail.getOrderStatus()))
        {
            toolbar.setRightTextVisible(true);
            toolbar.setRightText(R.string.label_modification_order);
        }
        else
            toolbar.setRightTextVisible(false);
    }

    /**
     * With entryType 0, it opens Main2Activity with CLEAR_TOP and SINGLE_TOP, which clears the
     * activities above it. Otherwise it returns action type 1 with RESULT_OK and finishes. While
     * isPaying is true, that finish does nothing.
     */
    private void goBackToMain()
    {
        if (entryType == 0)
        {
            Intent i = new Intent(this, Main2Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else
        {
            Intent data = new Intent();
            data.putExtra(EXTRA_ACTION_TYPE, 1);
            setResult(RESULT_OK, data);
            finish();
        }
    }
    
    /**
     * Used after an Alipay "8000" status. It returns action type 2 and the order id so the caller
     * can follow up on that order.
     */
    private void goBackWithOrderId()
    {
        Intent data = new Intent();
        data.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId);
        data.putExtra(EXTRA_ACTION_TYPE, 2);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * After a cancellation when the screen was entered with type 0, closing goes to Main2Activity
     * instead of the base close behavior.
     */
    @Override
    protected void closeScreen()
    {
        if (entryType == 0 && orderCancelled)
        {
            Intent i = new Intent(this, Main2Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else
        {
            super.closeScreen();
        }
    }


    /**
     * Handles a tap on the toolbar's right action. Appealable orders open AppealActivity with
     * request code 1, and status "6" handles a change to the order. Anything else shows a toast.
     */
    @Override
    protected void onTertiaryAction()
    {
        super.onTertiaryAction();
        if (orderDetail.canAppeal())
        {
            Intent i = new Intent(this, AppealActivity.class);
            i.putExtra(EXTRA_ORDER_ID, orderId);
            i.putExtra(EXTRA_PATIENT_ID, orderDetail.getPatientId());
            startActivityForResult(i, 1);
        }
        else if ("6".equals(orderDetail.getOrderStatus()))
        {
            // With entryType 0, status "6" just finishes. Otherwise it opens WriteDataActivity
            // with the order and request code 2, and a RESULT_OK from it reloads the order.
            if (entryType == 0)
            {
                finish();
            }
            else
            {
                Intent i = new Intent(this, WriteDataActivity.class);
                i.putExtra(WriteDataActivity.orderInfoExtra, orderDetail);
                startActivityForResult(i, 2);
            }
        }
        else
            ToastUtil.show(this, R.string.toast_the_order_can_not_appeal);
    }


    /**
     * Removes the pending tick, so countdownTask cannot update views or show its dialog after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        timerHandler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * Closing is ignored while the Alipay thread is running, so the screen that receives the
     * result stays alive. PayResultHandler clears isPaying first.
     */
    @Override
    public void finish()
    {
        if (!isPaying)
            super.finish();
    }
    
    
    /**
     * Returns 60 times the number parsed from AppState.userName, minus the whole seconds elapsed
     * between orderTime and now, both in milliseconds. For example, 30 gives 1800; with now -
     * orderTime = 125000 the result is 1800 - 125 = 1675. If the parse fails,
     * NumberFormatException is thrown.
     */
    private long calculateCountdown(long orderTime, long now)
    {
        long time = 60L * Long.parseLong(AppState.userName);
        time = time - ((now - orderTime) / 1000L);
        return time;

    }

    private void updateCountdown()
    {
        // Splits the seconds into fields by integer division. For example, 3725 gives hours
        // 3725/3600 = 1, minutes 62 % 60 = 2 and seconds 5.
        long timediffHr = (remainingSeconds / 60 / 60 % 60);
        long timediffMin = (remainingSeconds / 60 % 60);
        long timediffSec = (remainingSeconds % 60);
        
        // Single-digit fields get a leading "0", so 1, 2 and 5 show as "01:02:05".
        String strTimediffHr = String.valueOf(timediffHr);
        if (timediffHr <= 9)
            strTimediffHr = "0" + strTimediffHr;
        String strTimediffMin = String.valueOf(timediffMin);
        if (timediffMin <= 9)
            strTimediffMin = "0" + strTimediffMin;
        String strTimediffSec = String.valueOf(timediffSec);
        if (timediffSec <= 9)
            strTimediffSec = "0" + strTimediffSec;
        
        payTimeText.setText(String.format(countdownFormat, strTimediffHr + ":" + strTimediffMin
                + ":" + strTimediffSec));

        // Below zero, it shows the non-cancelable timeout dialog, whose OK goes to Main2Activity,
        // and posts no further tick, so the countdown stops. Otherwise it schedules the next tick.
        if (remainingSeconds < 0)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_dlg_notice)
                    .setMessage(R.string.label_order_out_time)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent i = new Intent(OrderDetailActivity.this, Main2Activity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        else
        {
            timerHandler.postDelayed(countdownTask, 1000L);
        }
    }
}
