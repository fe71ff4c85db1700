/*
 * Shows a consultation order with its hospital, doctor, due date and query text, and lets the user
 * pay for it through Alipay or WeChat. initLayout builds the views and the pay choice, and
 * initData loads the order from the intent or the saved state and starts the hospital agreement
 * request. onRequestFinished routes each reply by the request's priority: 5 fills the tip and then
 * asks for the fee (6), which fills the price, and 3 carries the payment parameters that launch a
 * payment SDK. Alipay runs on a worker thread and reports through PayHandler. A paid order ends
 * the page with RESULT_OK through initWaitViews, and back or the toolbar icon ends it with
 * RESULT_CANCELED through returnResult.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valdania.api.model.ConsultRecord;
import com.valdania.api.model.GravidaInfo;
import com.valdania.api.model.HospitalInfo;
import com.valdania.api.HosAgreementRequest;
import com.valdania.api.PayFeeRequest;
import com.valdania.api.PrepareForPayRequest;
import com.valdania.api.request.HospitalTypeParams;
import com.valdania.api.request.PayNoRequest;
import com.valdania.api.request.PayTypeRequest;
import com.valdania.api.response.HospitalInfoResponse2;
import com.valdania.api.response.PayFeeParser;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.pay.AlipayResult;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.PayItemView;
import com.valdania.genuserclient.view.RegOrderNoticeBar;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 胎心监护支付页面
 */

public class LorraLorPayActivity extends BaseActivity {

    /**
     * Static and rebuilt in every initLayout; the WeChat branch of onRequestFinished sends its
     * PayReq through it.
     */
    private static IWXAPI wxApi;
    public static final String extraActivityFlag = LorraLorPayActivity.class.getName() + ".ActivityFlag";
    /**
     * The extraInfo key serves three uses: the ConsultRecord read from the intent, the GravidaInfo
     * kept in saved state, and the record or monitor id sent back to the caller.
     */
    public static final String extraPayNo = LorraLorPayActivity.class.getName() + ".payno";
    public static final String extraQueryContext = LorraLorPayActivity.class.getName() + ".mQuerycontext";
    public static final String extraInfo = LorraLorPayActivity.class.getName() + ".info";
    /**
     * Key for the activity flag in saved state only; the intent carries the flag under
     * extraActivityFlag.
     */
    public static final String extraUse = LorraLorPayActivity.class.getName() + ".use";
    /**
     * Sent with the pay type request and used for the fee query; an empty string skips the fee
     * query and shows a price of 0.0, so it must not be null.
     */
    private String payNo;
    private String queryContext, price, activityFlag;
    private PayItemView[] payItems;
    /**
     * Holds the tag of the checked pay item: 0 for Alipay, 1 for WeChat, -1 when none is checked.
     * It is sent to the server as the pay type.
     */
    private int selectedPayIndex;
    private Button submitButton;
    /**
     * Filled when the flag is not "2"; initWaitViews returns its monitor id only when it is
     * non-null.
     */
    private ConsultRecord regInfo;
    /**
     * Filled when the flag is "2", from AppState.gravidaList.
     */
    private GravidaInfo order;
    private RegOrderNoticeBar noticeBar;
    // Static, so the pay thread of a page that was turned hands its result to the page laid out last.
    private static PayHandler payHandler;
    private TextView hospitalText, docNameText, priceText, babyTimeText, queryContentText, tipText;


    @Override
    protected int getWaitViewId() {
        return com.valdania.genuserclient.R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_baby_heart_pay);
        tipText = (TextView) findViewById(R.id.tv_pay_tip);
        // A new API object replaces the static one each time the layout is built.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        // Replacing the static handler here points later Alipay results at this page.
        payHandler = new PayHandler(this);
        // Each item's tag equals its array index, and the checked listener and the pay type both
        // rely on that.
        payItems = new PayItemView[2];
        payItems[0] = (PayItemView) findViewById(R.id.piv_item1);
        payItems[0].setTag(0);

        setupPayItem(payItems[0], R.drawable.alipay, R.string.info_text_alipay_main, R.string.info_text_alipay_sub);

        payItems[1] = (PayItemView) findViewById(R.id.piv_item2);
        payItems[1].setTag(1);
        setupPayItem(payItems[1], R.drawable.weixinpay, R.string.info_text_weixinpay_main, R.string.info_text_weixinpay_sub);

        // Alipay starts as the checked choice, so a user who touches nothing pays with Alipay.
        selectedPayIndex = 0;
        payItems[0].setCheckedState(true);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached after the user unchecks the only checked item, which sets the index to
                // -1.
                if (selectedPayIndex == -1) {
                    ToastUtil.show(LorraLorPayActivity.this, R.string.text_toast_no_pay);
                } else if (!noticeBar.isChecked()) {
                    ToastUtil.show(LorraLorPayActivity.this, R.string.text_toast_read_user_notice);
                } else {
                    // Both checks passed, so this asks the server for payment parameters (priority
                    // 3).
                    initHomeButton();
                }
            }
        });

        // Assigned after the submit listener that reads it; this works because no click can arrive
        // before initLayout returns.
        noticeBar = (RegOrderNoticeBar) findViewById(R.id.ronb_notice);
        noticeBar.setOnButtonClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View sender, View view, int position) {
                // clicks on the notice bar need no handling here
            }
        });

        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        docNameText = (TextView) findViewById(R.id.tv_doc_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        babyTimeText = (TextView) findViewById(R.id.tv_baby_time);
        queryContentText = (TextView) findViewById(R.id.tv_query_content);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(extraQueryContext, queryContext);
        outState.putParcelable(extraInfo, order);
        // The record goes under its own key so the gravida info and the consult record don't
        // overwrite each other.
        outState.putParcelable(extraInfo + ".record", regInfo);

        outState.putString(extraPayNo, payNo);
        outState.putString(extraUse, activityFlag);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_pay_baby_heart);
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        // Only a fresh start sends the hospital agreement request. A restored page reads its
        // fields back and sends no request here.
        if (savedInstanceState == null) {

            // getExtras() must be non-null, so the intent has to carry at least the pay number.
            payNo = getIntent().getExtras().getString(extraPayNo);
            queryContext = getIntent().getExtras().getString(extraQueryContext);
            activityFlag = getIntent().getStringExtra(extraActivityFlag);

            // The caller must supply extraActivityFlag, because a null flag throws here. Flag "2"
            // reads the order from the first entry of AppState.gravidaList, which must not be empty.
            // Any other flag reads a ConsultRecord from extraInfo.
            if (activityFlag.equals("2")) {
                order = AppState.gravidaList.get(0);
                queryHospitalFee(order.getHospitalId());
            } else {
                regInfo = getIntent().getParcelableExtra(extraInfo);
                queryHospitalFee(regInfo.getHospitalId());
            }


        } else {

            payNo = savedInstanceState.getString(extraPayNo);
            queryContext = savedInstanceState.getString(extraQueryContext);
            order = savedInstanceState.getParcelable(extraInfo);
            regInfo = savedInstanceState.getParcelable(extraInfo + ".record");
            activityFlag = savedInstanceState.getString(extraUse);

        }

        // Either order or regInfo must be non-null to match the flag, or these getters throw.
        if (activityFlag.equals("2")) {
            babyTimeText.setText(getResources().getString(R.string.label_baby_time) + order.getDueDate());
            hospitalText.setText(getResources().getString(R.string.label_hos) + order.getHospitalName());
            docNameText.setText(getResources().getString(R.string.label_doc) + order.getDoctorName());
        } else {
            babyTimeText.setText(getResources().getString(R.string.label_baby_time) + regInfo.getDueDate());
            hospitalText.setText(getResources().getString(R.string.label_hos) + regInfo.getHospitalName());
            docNameText.setText(getResources().getString(R.string.label_doc) + regInfo.getDoctorName());
        }

        // Java string concatenation prints a null query context as "null".
        queryContentText.setText(getResources().getString(R.string.label_query_context) + queryContext);

    }

    /**
     * Back leaves through returnResult; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupPayItem(PayItemView payItem, int iconId, int prompt1, int prompt2) {
        payItem.setIcon(iconId);
        payItem.setPrompt1(prompt1);
        payItem.setPrompt2(prompt2);
        payItem.setOnCheckedStateChanged(checkedListener);
    }

    /**
     * Keeps at most one item checked. Say Alipay (0) is selected and the user checks WeChat: the
     * loop finds the item tagged 0 and unchecks it, then the index becomes 1. The assignment comes
     * after the loop, so the index ends at the new tag even if unchecking the old item reports
     * back and sets it to -1. Unchecking an item that is not selected leaves the index as it is.
     */
    private PayItemView.OnCheckedStateChangedListener checkedListener = new PayItemView.OnCheckedStateChangedListener() {
        @Override
        public void onCheckedStateChanged(View sender, boolean checked) {
            if (checked) {
                if (selectedPayIndex != -1) {
                    for (int i = 0; i < payItems.length; i++) {
                        if ((int) payItems[i].getTag() == selectedPayIndex)
                            payItems[i].setCheckedState(false);
                    }
                }
                selectedPayIndex = (int) ((PayItemView) sender).getTag();
            } else if ((int) ((PayItemView) sender).getTag() == selectedPayIndex)
                selectedPayIndex = -1;
        }
    };

    private void initHomeButton() {

        // Sends nothing once the page is finishing.
        if (!isNotFinishing())
            return;
        PayTypeRequest request = new PayTypeRequest();
        // The same request object comes back in onRequestFinished, where its pay type picks the
        // SDK to launch.
        request.setPayType(selectedPayIndex);
        request.setPayNo(payNo);
        // Priority 3 marks this reply as payment parameters in onRequestFinished.
        request.setPriority(3);
        new PrepareForPayRequest(this).execute(request);
        showLoadingDefault(request);
    }


    /**
     * 查询医院协议
     *
     * @param hosId
     */
    private void queryHospitalFee(String hosId) {
        if (!isNotFinishing())
            return;
        HospitalTypeParams request = new HospitalTypeParams();
        request.setHosId(hosId);
        request.setType("1");
        // Priority 5 routes the reply to the tip and fee branch.
        request.setPriority(5);
        new HosAgreementRequest(this).execute(request);
        showLoadingDefault(request);
    }

    /**
     * 查询订单信息
     */
    private void queryDoctorInfo(String orderID) {
        if (!isNotFinishing())
            return;
        PayNoRequest request = new PayNoRequest();
        request.setPayNo(orderID);
        // Priority 6 routes the reply to the price display.
        request.setPriority(6);
        new PayFeeRequest(this).execute(request);
        showLoadingDefault(request);
    }


    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult response) {
        super.onRequestFinished(request, response);
        // The priority set on each request is the only key that tells the three reply kinds apart.
        int priority = request.getPriority();
        if (priority == 3) {

            final PayInfoResponse payInfoResponse = new PayInfoResponse();
            // Errors are not shown here; a failed reply falls through to the failure dialog below.
            payInfoResponse.setShowError(false);
            if (payInfoResponse.handleResponse(this, response)) {
                System.out.print("REQ_PAY_INFO" + payInfoResponse.getPayInfo());
                // A pay info of "0" is taken as already paid, so no SDK is started and the page
                // closes with RESULT_OK once the user confirms.
                if ("0".equals(payInfoResponse.getPayInfo())) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(LorraLorPayActivity.this);
                    dlg.setCancelable(false);
                    final String s = resources.getString(R.string.text_dlg_pay_success);
                    dlg.setTitle(R.string.title_dlg_pay_success).setMessage(R.string.title_dlg_pay_success).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initWaitViews();
                        }
                    }).show();
                } else {
                    // The cast holds because only initHomeButton sends priority 3, and it always
                    // sends a PayTypeRequest.
                    final PayTypeRequest payTypeRequest = (PayTypeRequest) request;
                    if (payTypeRequest.getPayType() == 0) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main
                        // thread. The result string goes to the static handler as message 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(LorraLorPayActivity.this);
                                String result = alipay.pay(payInfoResponse.getPayInfo());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        // Set before the thread starts, so finish() is held off until PayHandler
                        // clears the flag.
                        payInProgress = true;
                        payThread.start();
                    } else if (payTypeRequest.getPayType() == 1) {
                        String payString = payInfoResponse.getPayInfo();
                        Log.i("Tag", String.valueOf(payString));
                        // An empty WeChat pay string is handled like "0": the success dialog, then
                        // RESULT_OK.
                        if (payString == null || payString.equals("") == true) {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(LorraLorPayActivity.this);
                            dlg.setCancelable(false);
                            final String s = resources.getString(R.string.text_dlg_pay_success);
                            dlg.setTitle(R.string.title_dlg_pay_success).setMessage(R.string.title_dlg_pay_success).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initWaitViews();
                                }
                            }).show();
                            return;
                        }
                        try {
                            Log.e("get server pay params:", payString);
                            // A missing key or bad JSON throws and is caught below, where it is
                            // logged and the failure dialog is shown.
                            JSONObject json = new JSONObject(payString);
                            if (null != json) {
                                PayReq req = new PayReq();
                                req.appId = json.getString("appId");
                                req.partnerId = json.getString("partnerId");
                                req.prepayId = json.getString("prepayId");
                                req.nonceStr = json.getString("nonceStr");
                                req.timeStamp = json.getString("timeStamp");
                                req.packageValue = json.getString("packageValue");
                                req.sign = json.getString("sign");
                                req.extData = "app data"; // optional
                                wxApi.registerApp("YOUR_WX_APP_ID");
                                // The flag is set even when sendReq returns false. The outcome of
                                // a WeChat payment is handled by WXPayEntryActivity, which goes on
                                // to the monitoring records when the payment succeeded.
                                AppState.fromConsultRecords = true;
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                if (wxApi.sendReq(req)) {
                                    Log.d("PAY_SUCCES", "正常调起支付");

                                }
                                return;
                            } else {
                                Log.d("PAY_GET", "返回错误" + json.getString("msg"));
                            }
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            AlertDialog.Builder dlg = new AlertDialog.Builder(LorraLorPayActivity.this);
                            dlg.setCancelable(false);
                            dlg.setTitle(R.string.title_dlg_pay_fail).setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();
                        }
                    }
                }
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(LorraLorPayActivity.this);
                dlg.setCancelable(false);
                dlg.setTitle(R.string.title_dlg_pay_fail).setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();

            }

        } else if (priority == 5) {
            // The first agreement entry, if any, becomes the tip. The fee query follows whether
            // this reply succeeded or failed, as long as a pay number exists.
            HospitalInfoResponse2 response2 = new HospitalInfoResponse2();
            if (response2.handleResponse(this, response)) {
                if (response2.getInfos() != null && response2.getInfos().size() > 0) {
                    tipText.setText(((HospitalInfo) response2.getInfos().get(0)).getValue());
                }
                if (!payNo.equals("")) {
                    queryDoctorInfo(payNo);
                } else {
                    // With no pay number there is nothing to price, so 0.0 is shown.
                    priceText.setText(getResources().getString(R.string.label_pric) + 0.0);
                    price = 0.0 + "";
                }
            } else {
                if (!payNo.equals("")) {
                    queryDoctorInfo(payNo);
                } else {
                    priceText.setText(getResources().getString(R.string.label_pric) + "¥ " + 0.0);
                    price = 0.0 + "";
                }
            }

        } else if (priority == 6) {

            PayFeeParser st = new PayFeeParser();
            if (st.handleResponse(LorraLorPayActivity.this, response)) {
                // The fee must be a numeric string, or parseFloat throws. It is shown divided by
                // 100; for example "2550" displays as 25.5.
                Float price_ = Float.parseFloat(st.getPayFee());
                priceText.setText(getResources().getString(R.string.label_pric) + "¥ " + price_ / 100);
                price = 100 + "";
            }
        }
    }

    /**
     * Handler's no-argument constructor binds to the looper of the thread that creates it, which
     * is the main thread in initLayout, so the dialogs below run on the main thread. The weak
     * reference lets a closed page be collected while a payment thread still holds the handler.
     */
    private static class PayHandler extends Handler {
        private WeakReference<LorraLorPayActivity> activityRef;


        public PayHandler(LorraLorPayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final LorraLorPayActivity activity = activityRef.get();
            // A result that arrives after the page is gone or finishing is dropped.
            if (activity == null || activity.isFinishing())
                return;
            switch (msg.what) {
                case 1: {
                    // Cleared before the dialogs so that initWaitViews can really finish the page.
                    activity.payInProgress = false;
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" counts as success; any other status, or none, shows
                    // the failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                        dlg.setCancelable(false);
                        final String s = activity.resources.getString(R.string.text_dlg_pay_success);
                        dlg.setTitle(R.string.title_dlg_pay_success).setMessage(R.string.title_dlg_pay_success).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                activity.initWaitViews();
                            }
                        }).show();
                    } else {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                        dlg.setCancelable(false);
                        dlg.setTitle(R.string.title_dlg_pay_fail).setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();
                    }
                }
                default:
                    break;
            }
        }

    }

    /**
     * Both branches hand back a ConsultRecord under extraInfo with RESULT_CANCELED. For flag "2"
     * the record is built from the gravida info plus the pay number and query text.
     */
    private void returnResult() {
        Intent i = new Intent();
        if (activityFlag.equals("2")) {
            ConsultRecord consultRecord = new ConsultRecord();
            consultRecord.setBindHospitalId((order.getHospitalId()));
            consultRecord.setPayNo(payNo);
            consultRecord.setQueryContent(queryContext);
            consultRecord.setGravidaPredictedStr(order.getDueDate());
            consultRecord.setBindHospitalName(order.getHospitalName());
            consultRecord.setConsultDoctorName(order.getDoctorName());
            i.putExtra(extraInfo, consultRecord);
            setResult(RESULT_CANCELED, i);
        } else {
            i.putExtra(extraInfo, regInfo);
            setResult(RESULT_CANCELED, i);
        }

        finish();
    }

    /**
     * Called only after a payment counts as done. It returns RESULT_OK with the monitor id when a
     * consult record exists. On a fresh start with flag "2" regInfo is null, so the result carries
     * no data.
     */
    public void initWaitViews() {

        if (regInfo != null) {
            Intent intent = new Intent();
            intent.putExtra(extraInfo, regInfo.getMonitorId());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        Logger.log("finish", "finish");

    }

    /**
     * True only while the Alipay thread is running; it is set in onRequestFinished and cleared in
     * PayHandler.
     */
    private boolean payInProgress;

    // Alipay runs in a background thread; keep the page open until its result arrives
    @Override
    public void finish() {
        // Every exit path goes through here, so back, the nav icon and initWaitViews all leave the
        // page open during an Alipay payment, although setResult has already been called by then.
        if (payInProgress)
            return;

        super.finish();
    }
}
