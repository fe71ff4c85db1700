/*
 * Verifies the user's current phone number by SMS. The number arrives read-only through an intent
 * extra. The resend button requests a code and starts a 60-second countdown, and the next button
 * submits the typed code. Both requests are tagged by priority, 1 for sending and 2 for verifying,
 * and onRequestFinished uses that tag to route each result. countdownSeconds is shared by the
 * resend listener, countdownRunnable and the saved instance state. A successful verification
 * returns RESULT_OK to the caller and finishes.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.VerifyRequest;
import com.valdania.genuserclient.api2.VerifyCodeApi;
import com.valdania.genuserclient.response.PlainResponse;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

/**
 * 验证原手机号
 */
public class SmsValidBeforePhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys are prefixed with the class name so they do not clash with extras used by
     * other screens.
     */
    public static final String BEFORE_PHONE_EXTRA = SmsValidBeforePhoneActivity.class.getName() + ".beforephone";
    public static final String ACTIVITY_FLAG_EXTRA = SmsValidBeforePhoneActivity.class.getName() + ".activityflag";
    /**
     * Bundle key under which the remaining countdown seconds survive activity recreation.
     */
    private static final String RESEND_STATE_KEY = SmsValidBeforePhoneActivity.class.getName() + ".ResendValCodeTC";
    private InputView phoneInput;
    private InputView validateCodeInput;
    private Button resendButton;
    private Button nextButton;
    private String resendButtonText;
    /**
     * Seconds left before another code may be requested; 0 means the resend button is usable
     * again.
     */
    private int countdownSeconds;
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, so
     * countdown ticks run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private String activityFlag;
    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_smsvalidbeforephone);
        context=this;
        Intent intent=getIntent();
        activityFlag=intent.getStringExtra(ACTIVITY_FLAG_EXTRA);
        phoneInput = (InputView) findViewById(R.id.inv_mobile_phone);
        // The number cannot be edited here; it comes only from BEFORE_PHONE_EXTRA.
        phoneInput.setEditable(false);
        phoneInput.setText(intent.getStringExtra(BEFORE_PHONE_EXTRA));
        phoneInput.setLabel(R.string.label_before_mobile);
        phoneInput.setHint(R.string.hint_before_mobilephone);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setMaxLength(11);

        validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
        validateCodeInput.setHint(R.string.hint_validatecode);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setMaxLength(6);
        validateCodeInput.setLabel(R.string.label_validate_code);

        resendButton = (Button) findViewById(R.id.btn_resend_validatecode);
        // The original label is kept so the countdown can append "(n)" to it and later restore it
        // unchanged.
        resendButtonText = resendButton.getText().toString();
        resendButton.setBackgroundResource(R.drawable.red_button_press_selector);
        resendButton.setTextColor(resources.getColor(R.color.text_color_red));
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is sent only when the number passes validation, canDeliverResult allows
                // it and no countdown is running, so taps during the countdown do nothing.
                if (validatePhone() && canDeliverResult() && countdownSeconds == 0) {
                    MobileVerifyRequest req = new MobileVerifyRequest();
                    req.setUsage("95");
                    // Priority 1 marks this as the send-code request so onRequestFinished handles
                    // its result in the first branch.
                    req.setPriority(1);
                    req.setUserType(1);
                    new SendMessageSimpleRequest(SmsValidBeforePhoneActivity.this).execute(req);
                    showLoadingDefault(req);
                }
            }
        });

        nextButton = (Button) findViewById(R.id.btn_before_phone_next);
        nextButton.setOnClickListener(this);
    }

    //验证手机号码的正确性
    private boolean validatePhone() {
        FormValidator fv = new FormValidator(this);
        return fv.checkMobile(phoneInput);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_valid_before_phone);
        if (savedInstanceState!=null){
            // Restores the countdown, defaulting to 60 if the key is absent; when positive, the
            // button is greyed and ticking resumes, but the "(n)" label only reappears on the
            // first tick a second later.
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
        // The priority set when building the request identifies which call finished: 1 is
        // send-code, 2 is verify.
        int flag = req.getPriority();
        if (flag == 1) {//获取验证码
            BaseResponse res = new BaseResponse();
            // The success flag is checked only after handleResponse accepts the result; otherwise
            // nothing changes and no countdown starts.
            if (res.handleResponse(this, httpResult)) {
                if (res.isSuccess()) {
                    ToastUtil.show(this, R.string.text_toast_send_sms_validate_code_ok);
                    // Starts the countdown: one second later the runnable shows "(59)", and after
                    // 60 ticks it reaches 0 and re-enables the button.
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
            // An accepted verification hands RESULT_OK back to the launching screen and closes
            // this one.
            if (res2.handleResponse(context, httpResult)) {
                setResult(RESULT_OK);
                finish();

            }
        }
    }

    /**
     * Sends the displayed number, the typed code and the current token as a priority-2 request, so
     * its result takes the second branch of onRequestFinished.
     */
    private void submitVerify(){
        VerifyRequest req2 = new VerifyRequest();
        req2.setMobile(phoneInput.getText().toString());
        req2.setUserType("1");
        req2.setVerifyCode(validateCodeInput.getText().toString());
        req2.setTokenId(ApiConfig.getToken());
        req2.setPriority(2);
        VerifyCodeApi api = new VerifyCodeApi(this);
        api.execute(req2);
        showLoadingDefault(req2);


    }

    /**
     * Each tick decrements the counter. At 0 it restores the red style and the plain label and
     * stops; otherwise it shows the remaining seconds and reposts itself one second later. Once
     * the activity is finishing, a tick does nothing and the chain ends.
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
        // Drops any pending tick so the runnable does not run against a destroyed activity.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the remaining seconds so initData can resume the countdown after recreation.
        outState.putInt(RESEND_STATE_KEY, countdownSeconds);
    }

    @Override
    public void onClick(View view) {
        // Only the next button is routed here; the resend button has its own listener.
        switch (view.getId()){
            case R.id.btn_before_phone_next:
                submitVerify();
                break;
        }
    }
}
