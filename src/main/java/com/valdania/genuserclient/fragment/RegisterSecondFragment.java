/*
 * Runs the second registration step, where the user enters the SMS code sent to the
 * MobileProvider's number, a user name, a password twice and an optional referrer, then submits.
 * Register and login replies both reach onResponse and are told apart by request priority: 1 for
 * registration, 2 for the automatic login sent after registration succeeds. A login success stores
 * the credentials, user, token and flags in AppState, binds push, and finishes the activity with
 * RESULT_OK. Resend replies go to a separate callback that restarts a 60-second countdown, driven
 * by a Handler that reposts a Runnable each second while the count is above zero.
 */
package com.valdania.genuserclient.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.api.request.LoginRequest;
import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.LoginResponse;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.PushHelper;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.request.RegisterRequest;
import com.valdania.genuserclient.api2.UserRegisterApi;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.WaitWidget2;

/**
 * 用户注册第二步.
 */
public class RegisterSecondFragment extends Fragment implements
        BaseRequestTask.ResponseCallback {
	/**
	 * Bundle key for the remaining countdown seconds.
	 */
	private static final String RESEND_KEY = RegisterSecondFragment.class.getName() + ".ResendValCodeTc";
	
	private Button submitButton;
    private InputView validateCodeInput;
    private InputView usernameInput;
    private InputView passwordInput;
    private InputView repasswordInput;
    private InputView referrerInput;
    private WaitWidget2 waitView;
    private MobileProvider mobileProvider;
    /**
     * Shared by resend, register and login; while it is set, neither resend nor submit sends
     * anything, so only one of these requests is in flight.
     */
    private boolean requesting;
    private TextView promptView;
    private Resources resources; // 用于获取引用的资源.
    private Button resendButton;
    private Handler handler; // 重发按钮延迟更新文本.
    /**
     * Zero means resend is allowed; otherwise it counts down toward zero.
     */
    private int countdownSeconds; // 重发按钮上显示的倒计时时间.
    /**
     * Id of the latest resend or register request; the login request does not update it.
     */
    private String pendingRequestId;
    private int redColor;
    private int grayColor;
    private String resendLabel; // 基本标签.
    
    /**
     * Each run lowers the count by one and calls updateResendButton, which reposts this task while
     * the count is above zero, giving one tick a second, so 60 reaches 0 after about 60 runs; once
     * detached the run does nothing and the chain ends.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (!isDetached()) {
                countdownSeconds--;
                updateResendButton();
            }
        }
    };
    
    /**
     * Handles resend replies only, and only the one matching pendingRequestId; when handleResponse
     * returns true it shows a toast and restarts the countdown at 60. Resend is only possible at
     * zero, so no tick is pending when this starts a new chain.
     */
    private BaseRequestTask.ResponseCallback requestListener = new BaseRequestTask.ResponseCallback() {
        @Override
        public void onResponse(ApiRequest request, HttpResult result) {
                if (request.getRequestId().equals(pendingRequestId)) {
                    requesting = false;
                    waitView.setVisibility(View.INVISIBLE);
                    BaseResponse response = new BaseResponse();
                    if (response.handleResponse(RegisterSecondFragment.this.getActivity(), result)) {
                        ToastUtil.show(getActivity(), R.string.text_toast_send_sms_validate_code_ok);
                        countdownSeconds = 60;
                        updateResendButton();
                    }
                }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The colors and label are cached because updateResendButton reads them on every tick.
        resources =  getResources();
        redColor = resources.getColor(R.color.text_color_red);
        grayColor = resources.getColor(R.color.view_disable_gray);
        handler = new Handler();
        resendLabel = resources.getString(R.string.button_resend_validate_code);
        View root = inflater.inflate(R.layout.fragment_register_second, container, false);

        promptView = (TextView) root.findViewById(R.id.tv_send_validatecode_prompt);
        String tmp = resources.getString(R.string.info_send_validatecode_prompt);
        // The mobileProvider must be set before the view is created, since it is read here and in
        // the resend, submit and login paths; the number is formatted into the prompt and rendered
        // as HTML.
        promptView.setText(Html.fromHtml(String.format(tmp, mobileProvider.getMobile())));
        waitView = (WaitWidget2) root.findViewById(R.id.wait_view);
        resendButton = (Button) root.findViewById(R.id.btn_resend_validatecode);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while any request is pending or the countdown is still running.
                if ((!requesting) && (countdownSeconds == 0)) {
                    MobileVerifyRequest request = new MobileVerifyRequest();
                    request.setMobile(mobileProvider.getMobile());
                    request.setUserType(1);
                    request.setUsage("16");
                    new SendMessageSimpleRequest(requestListener)
                            .execute(request);
                    requesting = true;
                    pendingRequestId = request.getRequestId();
                    waitView.setVisibility(View.VISIBLE);
                }
            }
        });

        validateCodeInput = (InputView) root.findViewById(R.id.inv_validate_code);
        validateCodeInput.setHint(R.string.hint_validatecode);
        validateCodeInput.setMaxLength(6);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setLabel(R.string.label_validate_code);

        usernameInput = (InputView) root.findViewById(R.id.inv_username);
        tmp = resources.getString(R.string.hint_reg_username);
        // The hint is filled with 2 and 20, and the field caps input at the upper limit.
        usernameInput.setHint(String.format(tmp, 2, 20));
        usernameInput.setMaxLength(20);
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameInput.setLabel(R.string.label_username);

        passwordInput = (InputView) root.findViewById(R.id.inv_password);
        tmp = resources.getString(R.string.hint_reg_password);
        passwordInput.setHint(String.format(tmp, 6, 20));
        // Unlike the user name field, neither password field is given a max length here.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setLabel(R.string.label_password);

        repasswordInput = (InputView) root.findViewById(R.id.inv_repassword);
        tmp = resources.getString(R.string.hint_reg_password);
        repasswordInput.setHint(String.format(tmp, 6, 20));
        repasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repasswordInput.setLabel(R.string.label_repassword);

        referrerInput = (InputView) root.findViewById(R.id.inv_referrer);
        referrerInput.setLabel(R.string.label_referrer);
        referrerInput.setHint(R.string.hint_referrer);


        submitButton = (Button) root.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(validateInputs()){
        			if(!requesting){
        				RegisterRequest request = new RegisterRequest();
        				request.setMobile(mobileProvider.getMobile());
        				request.setNickName(usernameInput.getTrimText());
        				request.setPassword(passwordInput.getTrimText());
        				request.setVerifyCode(validateCodeInput.getTrimText());

        				// A blank referrer is sent as an empty string rather than left unset.
        				if ( !StringUtils.isBlank(referrerInput.getTrimText())) {
        					request.setReferrer(referrerInput.getTrimText());
        				} else {
        					request.setReferrer("");
        				}

        				// Priority 1 marks this as the registration request, so onResponse routes
        				// its reply to the registration branch.
        				request.setPriority(1);

        				new UserRegisterApi(RegisterSecondFragment.this).execute(request);
        				requesting = true;
        				pendingRequestId = request.getRequestId();
        				waitView.setVisibility(View.VISIBLE);
        			}
            	}
            }
        });


        // 恢复保存的状态.
        if (savedInstanceState != null) {
            // Both a fresh view and a restore without the key start at 60, so resend stays locked
            // for a minute; the call below starts the tick chain when the count is above zero.
            countdownSeconds = savedInstanceState.getInt(RESEND_KEY, 60);
        } else {
            countdownSeconds = 60;
        }
        updateResendButton();

        return root;
    }


    @Override
	public void onResponse(ApiRequest request, HttpResult result) {
		if (request.getPriority() == 1) {
			if (request.getRequestId().equals(pendingRequestId)) {
				requesting = false;
				waitView.setVisibility(View.INVISIBLE);
				BaseResponse response = new BaseResponse();
				if (response.handleResponse(RegisterSecondFragment.this.getActivity(), result)) {
					if (response.isSuccess()) {
						ToastUtil.show(RegisterSecondFragment.this.getActivity(), R.string.text_toast_user_reg_ok);
						// The inputs are checked again because the login reads the password field;
						// if they no longer pass, no login is sent and requesting stays false.
						if (validateInputs()) {
							LoginRequest request2 = new LoginRequest();
							request2.setUserType(1);
							request2.setLoginPassword(passwordInput.getTrimText());
							// The login name is the mobile number, not the chosen user name.
							request2.setLoginName(mobileProvider.getMobile());
							request2.setPriority(2);
							// The simple name LoginRequest already refers to the imported request
							// class, so the class that sends it needs its full name.
							new com.valdania.api.LoginRequest(RegisterSecondFragment.this).execute(request2);
							// pendingRequestId is left as is, because the login reply is matched
							// by priority alone.
							requesting = true;
							waitView.setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtil.show(getActivity(), response.getMessage());
					}
				}
			}
		} else if (request.getPriority() == 2) {
			// The wait state is cleared whatever the login outcome.
			requesting = false;
			waitView.setVisibility(View.INVISIBLE);
			LoginResponse rsp = new LoginResponse();
            if (rsp.handleResponse(getActivity(), result)) {
                // 登录成功.
            	AppState.noReadCount = rsp.getNoReadCount();
                LoginRequest request2 = (LoginRequest) request;
                // The saved credentials are taken from the request that logged in, not from the
                // inputs.
                AppState.settings.saveLoginName(request2.getLoginName());
                AppState.settings.saveLoginPassword(request2.getLoginPassword());
                AppState.user = rsp.getUser();
                ApiConfig.setToken(rsp.getToken());
                AppState.heartbeatEnabled = true;
                Activity activity = getActivity();
                // The activity can be null if the fragment is detached when the reply arrives;
                // push binding and finishing are then skipped, but uploadDeviceInfo still runs.
                if (activity != null) {
                    PushHelper.bindAlias(activity.getApplicationContext());
                }
                PushHelper.uploadDeviceInfo();
                if (activity != null) {
                    ToastUtil.show(activity, R.string.text_toast_login_ok);
                    // RESULT_OK with no data tells the caller that registration and login both
                    // succeeded.
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                }
            }
		}		
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the remaining count lets a recreated view resume the countdown instead of
        // restarting at 60.
        outState.putInt(RESEND_KEY, countdownSeconds);
    }

    private boolean validateInputs() {
    	FormValidator validator = new FormValidator(this.getActivity());
        // The checks short-circuit in order: code, then user name, then passwords; the first
        // failure stops the rest.
        return validator.checkVerifyCode(validateCodeInput) && validator.validateUsername(usernameInput) //
                && validator.checkPasswords(passwordInput, repasswordInput);
    }

    /**
     * 设置手机号码信息提供者.
     */
    public void setMobileProvider(MobileProvider mobileProvider) {
        this.mobileProvider = mobileProvider;
    }

    /**
     * With a positive count the label gets the count in parentheses, for example the label
     * followed by "(45)", a gray style and the next tick scheduled a second later; at zero it
     * shows the plain label in red with no tick.
     */
    private void updateResendButton() {
        String text = resendLabel;
        if (countdownSeconds > 0) {
            text += "(" + countdownSeconds + ")";
            handler.postDelayed(countdownTask, 1000);
            resendButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
            resendButton.setTextColor(grayColor);
        } else { // 倒计时完成.
            resendButton.setBackgroundResource(R.drawable.red_button_press_selector);
            resendButton.setTextColor(redColor);
        }
        resendButton.setText(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick ends the countdown chain, so the task cannot update the button
        // once the view is gone.
        handler.removeCallbacks(countdownTask); // 停止倒计时.
    }

    /**
     * 获取手机号码信息的提供者.
     */
    public interface MobileProvider {
        /**
         * 获取手机号码信息.
         */
        public String getMobile();
    }

}
