/*
 * Password reset by SMS code: the user enters a phone, requests a code, and then submits the code
 * with a new password typed twice. The send button fires SendMessageSimpleRequest with priority 1,
 * and the submit button fires SetNewPwdRequest with priority 2. onRequestFinished tells the
 * replies apart by priority. A successful send sets countdown to 60 and starts countdownTask,
 * which reposts itself every second and keeps the send button disabled until it reaches 0. The
 * countdown is saved in onSaveInstanceState and resumed in initData, and a successful reset shows
 * a toast and finishes.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.valdania.api.SetNewPwdRequest;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.request.ResetPasswordRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

public class RetrievalPasswordActivity extends BaseActivity {
	
	/**
	 * Bundle key under which onSaveInstanceState stores the remaining countdown seconds.
	 */
	private static final String KEY_RESEND_COUNTDOWN =RetrievalPasswordActivity.class.getName()+".ResendValCodeTC";
	
	/**
	 * Runs countdownTask once a second; onDestroy removes any pending post.
	 */
	private Handler handler = new Handler();
	
	/** 短信验证码按钮的文字*/
	private String sendButtonText;
	/** 重发短信验证码倒计时*/
	private int countdown;
	
	/** 手机号码 */
	private InputView phoneInput;
	
	/** 短信验证码*/
	private InputView codeInput;
	
	/** 发送短信验证码*/
	private Button sendCodeButton;
	
	/** 新密码 */
	private InputView passwordInput;
	
	/** 重复密码 */
	private InputView repasswordInput;
	
	/**提交按钮*/
	private Button submitButton;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_retrieval_password);
		phoneInput=(InputView) findViewById(R.id.inv_mobile_phone);
		phoneInput.setHint(R.string.hint_mobilephone);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setMaxLength(11);
		phoneInput.setLabel(R.string.label_mobile);
		codeInput=(InputView) findViewById(R.id.inv_validate_code);
		codeInput.setHint(R.string.hint_validatecode);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setMaxLength(6);
		codeInput.setLabel(R.string.label_validate_code);
		sendCodeButton=(Button) findViewById(R.id.btn_resend_validatecode);
		// The button's text from the layout is captured once as the base label, and the countdown
		// appends "(n)" to it.
		sendButtonText=sendCodeButton.getText().toString();
		sendCodeButton.setBackgroundResource(R.drawable.red_button_press_selector);
		sendCodeButton.setTextColor(resources.getColor(R.color.text_color_red));
		sendCodeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// countdown==0 makes taps during the waiting period do nothing; canDeliverResult
				// is also required before a request is sent.
				if (validatePhone()&&canDeliverResult()&&countdown==0) {
					MobileVerifyRequest scr=new MobileVerifyRequest();
					scr.setMobile(phoneInput.getTrimText());
					scr.setUsage("15");
					// Priority 1 tells onRequestFinished that the reply belongs to the SMS send.
					scr.setPriority(1);
					scr.setUserType(1);
					new SendMessageSimpleRequest(RetrievalPasswordActivity.this).execute(scr);
					showLoadingDefault(scr);
				}
			}
		});
		passwordInput=(InputView) findViewById(R.id.inv_password);
		// The hint shows a 6 to 20 length range; 20 matches the max length set on both password
		// fields, while the lower bound is left to FormValidator.
		String passHint=String.format(resources.getString(R.string.hint_reg_password), 6, 20);
		passwordInput.setHint(passHint);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setMaxLength(20);
		passwordInput.setLabel(R.string.label_password);
		repasswordInput=(InputView) findViewById(R.id.inv_repassword);
		repasswordInput.setHint(passHint);
		repasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repasswordInput.setMaxLength(20);
		repasswordInput.setLabel(R.string.label_repassword);
		submitButton=(Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (canDeliverResult()&&validateForm()) {
					ResetPasswordRequest rp=new ResetPasswordRequest();
					rp.setMobile(phoneInput.getTrimText());
					rp.setNewPassword(passwordInput.getTrimText());
					// Priority 2 routes this reply to the reset branch of onRequestFinished.
					rp.setPriority(2);
					rp.setUserType(1);
					rp.setVerifyCode(codeInput.getTrimText());
					new SetNewPwdRequest(RetrievalPasswordActivity.this).execute(rp);
					showLoadingDefault(rp);
				}
				
			}
		});
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		toolbar.setTitle(R.string.title_act_retrieval_pwd);
		if (savedInstanceState!=null) {
			// 60 is used only if the key is missing, and a saved 0 leaves the button enabled. The
			// button text is not redrawn here, so the "(n)" suffix first appears at the next tick,
			// one second later.
			countdown=savedInstanceState.getInt(KEY_RESEND_COUNTDOWN, 60);
			if (countdown>0) {
				sendCodeButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
				sendCodeButton.setTextColor(resources.getColor(R.color.view_disable_gray));
				handler.postDelayed(countdownTask, 1000);
			}
		}
	}
	
	private boolean validatePhone() {
		FormValidator fv = new FormValidator(this);
		if (!fv.checkMobile(phoneInput)) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 * 方法 : validateForm<br>
	 * 说明 : 点击提交按钮的时候<br>
	 * 参数 : <br>
	 * 返回 : boolean<br>
	 * 异常 : <br>
	 */
	private boolean validateForm() {
		// Checks run in order: phone, then SMS code, then the two passwords. The first failure
		// leaves valid false and skips the later checks.
		boolean valid = false;
		if (validatePhone()) {
			FormValidator fv = new FormValidator(this);
			if (fv.checkVerifyCode(codeInput)){
				valid = fv.checkPasswords(passwordInput, repasswordInput);
			}
		}
		return valid;
	}
	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// Replies are matched to their request by the priority set when each was sent.
		if (request.getPriority() == 1) {
			BaseResponse baseres=new BaseResponse();
			if (baseres.handleResponse(this, result)) {
				if (baseres.isSuccess()) {
					ToastUtil.show(this, R.string.text_toast_send_sms_validate_code_ok);
					// Restarts the wait at 60 seconds; countdownTask counts it down to 0, which
					// re-enables the button.
					countdown=60;
					sendCodeButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
					sendCodeButton.setTextColor(resources.getColor(R.color.view_disable_gray));
					handler.postDelayed(countdownTask, 1000);
				}else {
					ToastUtil.show(this, baseres.getMessage());
				}
			}
		} else if(request.getPriority() == 2) {
			BaseResponse baseres=new BaseResponse();
			if (baseres.handleResponse(this, result)) {
				if (baseres.isSuccess()) {
					ToastUtil.show(this, R.string.text_toast_set_newpassword_ok);
					finish();
				}else {
					ToastUtil.show(this, baseres.getMessage());
				}
			}
		}
	}
	
	/** 倒计时进化任务 */
	private Runnable countdownTask = new Runnable() {
		public void run() {
			// The isFinishing check stops the chain once the activity is closing, so no tick
			// updates a button on a finishing screen.
			if(!isFinishing()){
				countdown--;
				// When the count reaches 0, the button gets its red style and plain label back and
				// no further post is made. Otherwise the label shows the seconds left and the next
				// tick is posted; starting from 60, this takes 60 ticks.
				if (countdown==0) {
					sendCodeButton.setBackgroundResource(R.drawable.red_button_press_selector);
					sendCodeButton.setTextColor(resources.getColor(R.color.text_color_red));
					sendCodeButton.setText(sendButtonText);
				}else {
					sendCodeButton.setText(sendButtonText+"("+countdown+")");
					handler.postDelayed(countdownTask, 1000);
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so countdownTask never runs after destruction.
		handler.removeCallbacks(countdownTask);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the remaining seconds so initData can resume the countdown after recreation.
		outState.putInt(KEY_RESEND_COUNTDOWN, countdown);
	}
}
