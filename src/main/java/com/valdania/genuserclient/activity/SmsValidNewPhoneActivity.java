/*
 * Lets the user enter a new phone number, request an SMS code for it, and submit the number with
 * the code to update the account. The resend flow mirrors the old-number screen: a priority-1
 * request, a 60-second countdown held in countdownSeconds, and that counter saved across
 * recreation. The update is a priority-2 request whose payload packs the number and code into one
 * '#'-delimited string. When the update is accepted, a confirmation dialog appears, and only its
 * confirm button returns RESULT_OK and finishes.
 */
package com.valdania.genuserclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.SendContentRequest;
import com.valdania.genuserclient.api2.UpdateUserInfoApi;
import com.valdania.genuserclient.response.PlainResponse;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.chinark.apppickimagev3.util.MessageUtil;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

/**
 * 验证新手机号
 */
public class SmsValidNewPhoneActivity extends BaseActivity implements View.OnClickListener{
    public static final String BEFORE_PHONE_EXTRA = SmsValidNewPhoneActivity.class.getName() + ".beforephone";
    /**
     * Bundle key for the remaining countdown seconds across activity recreation.
     */
    private static final String RESEND_STATE_KEY = SmsValidNewPhoneActivity.class.getName() + ".ResendValCodeTC";
    private InputView newPhoneInput;
    private InputView validateCodeInput;
    private Button resendButton;
    private Button okButton;
    private String resendButtonText;
    /**
     * Seconds until the resend button works again; 0 means enabled, and a successful send sets it
     * to 60.
     */
    private int countdownSeconds;
    private Context context;
    /**
     * Bound to the creating thread's Looper, so countdown ticks run on the UI thread.
     */
    private Handler handler = new Handler();
    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_smsvalidnewphone);
        context=this;
        // Unlike the old-number screen, this field is editable and limited to 11 digits.
        newPhoneInput = (InputView) findViewById(R.id.inv_mobile_phone);
        newPhoneInput.setHint(R.string.hint_new_mobilephone);
        newPhoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        newPhoneInput.setMaxLength(11);
        newPhoneInput.setLabel(R.string.label_new_mobile);

        validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
        validateCodeInput.setHint(R.string.hint_validatecode);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setMaxLength(6);
        validateCodeInput.setLabel(R.string.label_validate_code);

        resendButton = (Button) findViewById(R.id.btn_resend_validatecode);
        // The plain label is saved for the countdown to decorate with "(n)" and later restore.
        resendButtonText = resendButton.getText().toString();
        resendButton.setBackgroundResource(R.drawable.red_button_press_selector);
        resendButton.setTextColor(resources.getColor(R.color.text_color_red));
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only for a valid number, when canDeliverResult allows it and no countdown
                // is running.
                if (validatePhone() && canDeliverResult() && countdownSeconds == 0) {
                    MobileVerifyRequest req = new MobileVerifyRequest();
                    // The trimmed number is the one the code is sent to.
                    req.setMobile(newPhoneInput.getTrimText());
                    req.setUsage("96");
                    // Priority 1 routes the result to the send-code branch of onRequestFinished.
                    req.setPriority(1);
                    req.setUserType(1);
                    new SendMessageSimpleRequest(SmsValidNewPhoneActivity.this).execute(req);
                    showLoadingDefault(req);
                }
            }
        });

        okButton = (Button) findViewById(R.id.btn_new_phone_ok);
        okButton.setOnClickListener(this);
    }

    //验证手机号码的正确性
    private boolean validatePhone() {
        FormValidator fv = new FormValidator(this);
        return fv.checkMobile(newPhoneInput);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_valid_new_phone);
        if (savedInstanceState!=null){
            // Restores the counter, defaulting to 60 if missing, and restarts ticking when it is
            // positive; the label shows "(n)" again from the first tick.
            countdownSeconds = savedInstanceState.getInt(RESEND_STATE_KEY, 60);
            if (countdownSeconds > 0) {
                resendButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
                resendButton.setTextColor(resources.getColor(R.color.view_disable_gray));
                handler.postDelayed(countdownRunnable, DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest req, HttpResult httpResult) {
        super.onRequestFinished(req, httpResult);
        int flag = req.getPriority();
        if (flag == 1) {
            BaseResponse res = new BaseResponse();
            if (res.handleResponse(this, httpResult)) {
                if (res.isSuccess()) {
                    ToastUtil.show(this, R.string.text_toast_send_sms_validate_code_ok);
                    // Begins the 60-second lockout; the first tick one second later shows "(59)".
                    countdownSeconds = 60;
                    resendButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
                    resendButton.setTextColor(resources.getColor(R.color.view_disable_gray));
                    handler.postDelayed(countdownRunnable, DateUtils.SECOND_IN_MILLIS);
                } else {
                    ToastUtil.show(this, res.getMessage());
                }
            }
        } else if(flag==2){
            PlainResponse res2 = new PlainResponse();
            // An accepted update does not finish at once; the dialog's confirm button does that.
            if (res2.handleResponse(context, httpResult)) {
                showSuccessDialog(getString(R.string.info_valid_phone_ok));

            }
        }
    }

    /**
     * Builds a modal dialog without a title that shows the given text. Its width is four fifths of
     * the screen, so on a 1080-pixel-wide display 1080 * 4 / 5 = 864 pixels; integer arithmetic
     * multiplies before dividing so the fraction is not lost. Confirm returns RESULT_OK and
     * finishes, while cancel only closes the dialog.
     */
    private void showSuccessDialog(String content) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final Dialog dialog = new Dialog(context, R.style.TANCStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_no_opreration, null);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = displayMetrics.widthPixels * 4 / 5;
        dialogWindow.setAttributes(lp);
        TextView dialogTv = (TextView) dialogView.findViewById(R.id.tv_dialog_no_iperation);
        dialogTv.setText(content);
        dialog.show();
        // Taps outside the dialog do not dismiss it, so the user must pick one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        View sureView = dialogView.findViewById(R.id.bt_sure_no_operation);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = getIntent();
                // The launching intent is handed back unchanged as the result data.
                setResult(RESULT_OK,intent);
                finish();

            }
        });

        View cancel = dialogView.findViewById(R.id.bt_cancel_no_operation);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the user stays on this screen with the inputs
                // intact.
                dialog.dismiss();
            }
        });
    }
    /**
     * The number and code are each passed through MessageUtil.encode. In the content string, split
     * on '#', the number takes the third position and the code the fourth, and the remaining
     * positions are empty. The request carries the token and priority 2 so its result takes the
     * second branch of onRequestFinished.
     */
    private void submitNewPhone(){
        SendContentRequest req2 = new SendContentRequest();
        String content="##"+MessageUtil.encode(newPhoneInput.getText().toString())
                +"#"+MessageUtil.encode(validateCodeInput.getText().toString())
                +"######";
        req2.setContent(content);
        req2.setTokenId(ApiConfig.getToken());
        req2.setPriority(2);
        UpdateUserInfoApi api = new UpdateUserInfoApi(this);
        api.execute(req2);
        showLoadingDefault(req2);


    }

    /**
     * Each tick lowers the counter. At 0 it restores the red style and plain label and stops;
     * otherwise it shows the seconds left and reposts after one second. Ticks stop once the
     * activity is finishing.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                countdownSeconds--;

                if (countdownSeconds == 0) {
                    resendButton.setBackgroundResource(R.drawable.red_button_press_selector);
                    resendButton.setTextColor(resources.getColor(R.color.text_color_red));
                    resendButton.setText(resendButtonText);
                } else {
                    resendButton.setText(resendButtonText + "(" + countdownSeconds + ")");
                    handler.postDelayed(countdownRunnable, DateUtils.SECOND_IN_MILLIS);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so it cannot run after destruction.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the remaining seconds for initData to pick up.
        outState.putInt(RESEND_STATE_KEY, countdownSeconds);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_new_phone_ok:
                FormValidator fv = new FormValidator(context);
                // The update is sent only when both the number and the code pass FormValidator;
                // otherwise no request is made.
                if (fv.checkMobile(newPhoneInput) && fv.checkVerifyCode(validateCodeInput)) {
                    submitNewPhone();
                }
                break;
        }
    }
}
