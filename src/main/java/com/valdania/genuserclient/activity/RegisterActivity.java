/*
 * Registration screen: phone number, image captcha, SMS code, password entered twice and an
 * optional referrer, followed by an automatic login. Typing an 11-character phone reveals the
 * captcha and SMS rows and loads the captcha image. The send-code button then requests an SMS, and
 * the submit button sends the registration. Every request goes through delegate.executeTask, and
 * each reply arrives in onUnhandled, which dispatches on request priority: 1 is the registration
 * reply, 2 the login reply, and any other value is treated as the SMS reply. The SMS reply starts
 * a 60-second countdown, driven by handler posts of countdownTask, that keeps the send button
 * disabled. A successful login stores the credentials and token, then finishes with RESULT_OK.
 * countdown and maskedPhone carry @FieldConfig, and onCreated reuses their values when saved state
 * exists.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.api.request.LoginRequest;
import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.LoginResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.request.RegisterRequest;
import com.valdania.genuserclient.api2.UserRegisterApi;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.ImageCallback;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class RegisterActivity extends BaseActivity implements OnClickListener {

	/**
	 * 布局 : 图形验证码父容期
	 */
	private RelativeLayout imageCodeLayout;

	/**
	 * 布局 : 短信验证码的父容器
	 */
	private RelativeLayout validateCodeLayout;
	
	/**
	 * Runs countdownTask once per second on the main thread; onDestroy removes any pending post so
	 * no tick touches the views after destruction.
	 */
	private Handler handler;
	
	/** 手机验证码倒计时 */
	@FieldConfig
	private int countdown;
	
	/** 是否就绪 */
	private boolean isReady;
	
	/**短信验证码按钮的文字*/
	private String sendButtonText;
	
	/** 短信验证码提示内容*/
	private TextView validateCodePrompt;
	
	/**验证码按钮颜色*/
	private int redColor;
	/**
	 * grayColor is the send button's text color while the countdown runs, and redColor is its
	 * color once the button is usable again.
	 */
	private int grayColor;

	/** 脱敏手机号码 */
	@FieldConfig
	private String maskedPhone;
	
	/**
	 * 手机号码
	 */
	private InputView phoneInput;

	/**
	 * 图形验证码
	 */
	private InputView imageCodeInput;

	/**
	 * 图形验证码图片
	 */
	private ImageView imageCodeView;

	/**
	 * 短信验证码
	 */
	private InputView validateCodeInput;

	/**
	 * 密码
	 */
	private InputView passwordInput;

	/**
	 * 重复密码
	 */
	private InputView repasswordInput;

	/**
	 * 推荐人
	 */
	private InputView referrerInput;

	/**
	 * 获取短信验证码的按钮
	 */
	private Button sendCodeButton;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register);
		redColor=resources.getColor(R.color.text_color_red);
		grayColor=resources.getColor(R.color.view_disable_gray);
		handler=new Handler();
		sendButtonText=resources.getString(R.string.button_resend_validate_code);
		imageCodeLayout = (RelativeLayout) findViewById(R.id.rl_img_validate_code);
		validateCodeLayout = (RelativeLayout) findViewById(R.id.rl_validate_code);
		validateCodePrompt=(TextView) findViewById(R.id.tv_send_validatecode_prompt);
		phoneInput = (InputView) findViewById(R.id.inv_phone_number);
		phoneInput.setLabel(R.string.label_mobile_phone);
		phoneInput.setHint(R.string.hint_mobilephone);
		// Eleven characters is also the exact length at which PhoneNumberWatcher reveals the code
		// rows and loads the captcha.
		phoneInput.setMaxLength(11);
		phoneInput.getEditView().addTextChangedListener(
				new PhoneNumberWatcher());
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		imageCodeInput = (InputView) findViewById(R.id.inv_img_validate_code);
		imageCodeInput.setHint(R.string.hint_image_validate_code);
		imageCodeInput.setLabel(R.string.label_image_validate_code);
		imageCodeInput.setMaxLength(6);
		imageCodeView = (ImageView) findViewById(R.id.iv_img_validate_code);
		imageCodeView.setOnClickListener(this);

		sendCodeButton = (Button) findViewById(R.id.btn_resend_validatecode);
		sendCodeButton.setText(R.string.button_send_validate_code);
		sendCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four conditions must hold: a valid phone, no request in flight, a finished
				// countdown and a non-blank captcha. Because evaluation short-circuits,
				// validateImageCode and its toast run only after the first three pass.
				if (validatePhone() && isIdle()&&(countdown==0)&&validateImageCode()) {
					MobileVerifyRequest scr = new MobileVerifyRequest();
					scr.setMobile(phoneInput.getText());
					scr.setUserType(1);
					// Usage "16" is the same value sent as type in the captcha URL built by
					// loadImageCode.
					scr.setUsage("16");
					scr.setCheckCode(imageCodeInput.getText());
					// This request sets no priority here, so its reply is taken up by the final
					// else branch of onUnhandled.
					delegate.executeTask(new SendMessageSimpleRequest(delegate), scr, true);
				}
			}
		});

		validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
		validateCodeInput.setHint(R.string.hint_validatecode);
		validateCodeInput.setMaxLength(6);
		validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		validateCodeInput.setLabel(R.string.label_validate_code);
		validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		passwordInput = (InputView) findViewById(R.id.inv_password);
		String pwdHint=resources.getString(R.string.hint_reg_password);
		passwordInput.setHint(String.format(pwdHint, 6, 20));
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setLabel(R.string.label_password);
		// Focusing either password field re-runs the phone check, so a bad phone number is flagged
		// before the user gets far into the passwords.
		passwordInput.getEditView().setOnFocusChangeListener(focusListener);

		repasswordInput = (InputView) findViewById(R.id.inv_repassword);
		pwdHint=resources.getString(R.string.hint_reg_password);
		repasswordInput.setHint(String.format(pwdHint, 6, 20));
		repasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repasswordInput.setLabel(R.string.label_sure_password);
		repasswordInput.getEditView().setOnFocusChangeListener(focusListener);

		referrerInput = (InputView) findViewById(R.id.inv_referrer);
		referrerInput.setLabel(R.string.label_referrer);
		referrerInput.setHint(R.string.hint_referrer);

		findViewById(R.id.tv_agree_term).setOnClickListener(this);
		((Button)findViewById(R.id.btn_submit)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Phone, SMS code and both passwords are checked before isIdle, so validation
				// feedback appears even while a request is still running.
				if(validatePhone()&&validateCodeAndPasswords()){
					if (isIdle()) {
						RegisterRequest rr = new RegisterRequest();
						rr.setMobile(phoneInput.getTrimText());
						// The nickname is filled with the phone number; the form has no separate
						// nickname field.
						rr.setNickName(phoneInput.getTrimText());
						rr.setPassword(passwordInput.getTrimText());
						rr.setVerifyCode(validateCodeInput.getTrimText());
						rr.setReferrer(referrerInput.getTrimText());
						rr.setChannelType(1);
						// Priority 1 marks this as the registration request, which onUnhandled
						// uses to route its reply to the first branch.
						rr.setPriority(1);
						delegate.executeTask(new UserRegisterApi(delegate), rr, true);
					}
				}
			}
		});
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		toolbar.setLeftArrow(R.drawable.backwhite_all);
		// Only a recreation restores state: the prompt comes back from maskedPhone, and the
		// captcha image is reloaded because it was never saved.
		if (savedInstanceState != null) {
			if (!StringUtils.isBlank(maskedPhone)) {
				String rawText=resources.getString(R.string.label_info_send_validatecode_prompt);
				validateCodePrompt.setText(String.format(rawText, maskedPhone));
			}
			if (countdown > 0) {
				// The old instance's pending tick was removed in its onDestroy, so the countdown
				// has to be restarted here; updateCountdown posts the next tick.
				updateCountdown();
			}
			if (downloadService != null) {
				loadImageCode();
			}
		}
	}

	/**
	 * 
	 * 方法 : validateCodeAndPasswords<br>
	 * 说明 : 校验短信验证码和两次输入的密码<br>
	 * 参数 : <br>
	 * 返回 : boolean<br>
	 * 异常 : <br>
	 */
	private boolean validateCodeAndPasswords() {
		// Checks the SMS code first, then the two passwords, and returns false at the first
		// failure without running the later check.
		FormValidator fv = new FormValidator(this);
		if (!fv.checkVerifyCode(validateCodeInput)) {
			return false;
		} else if (!fv.checkPasswords(passwordInput, repasswordInput)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 方法 : validatePhone<br>
	 * 说明 : 校验手机号码<br>
	 * 参数 : <br>
	 * 返回 : boolean<br>
	 * 异常 : <br>
	 */
	private boolean validatePhone() {
		boolean valid;
		FormValidator fv = new FormValidator(this);
		valid = fv.checkMobile(phoneInput);
		return valid;
	}

	/**
	 * 
	 * 方法 : validateImageCode<br>
	 * 说明 : 验证图片验证码<br>
	 * 参数 : <br>
	 * 返回 : boolean<br>
	 * 异常 : <br>
	 */
	private boolean validateImageCode() {
		boolean valid = false;
		// Blank means empty or whitespace only. In that case the field gets focus and a toast asks
		// for the code; no format or length check is made here.
		if (StringUtils.isBlank(imageCodeInput.getText())) {
			imageCodeInput.focusEditText();
			ToastUtil.show(this,
					R.string.toast_please_image_validate_code);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public boolean shouldSkipSetup() {
		return true;
	}
	@Override
	public void onServiceBound() {
		super.onServiceBound();
		// isReady gates loadImageCode. Until the service is bound, typing 11 digits reveals the
		// rows but loads no image, and tapping the image retries the load.
		isReady=true;
	}
	
	private void loadImageCode() {
		if (validatePhone()&&isReady) {
			getWaitView().setVisibility(View.VISIBLE);
			//请求图片验证码
			String url = ApiConfig.baseUrl +"/sys/getCheckCode.htm?mobile="+phoneInput.getText()+"&type="+16;
			String fileName=System.currentTimeMillis()+".jpg";
			downloadService.displayWithCallback(AppState.nextSequence(), fileName,url, imageCodeView, R.drawable.icon_defeat_login, true, new ImageCallback() {
				
				@Override
				public void onLoadComplete(String sequence, String fileName,String url, int totalBytes, int downloaded, int code, String failure) {
					// All three callbacks hide the wait view so the spinner never stays up; only
					// onBitmapLoaded also makes the image view visible.
					getWaitView().setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onBitmapLoadedInto(String sequence, String fileName,String url, int bytes, int loadedFrom, Bitmap bmp, ImageView imageView) {
					getWaitView().setVisibility(View.INVISIBLE);
					
				}
				
				@Override
				public void onBitmapLoaded(String sequence, String fileName,String url, int bytes, int loadedFrom, Bitmap bmp) {
					getWaitView().setVisibility(View.INVISIBLE);
					imageCodeView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	protected void onUnhandled(ApiRequest req, HttpResult result) {
		super.onUnhandled(req, result);
		// Priority tells the replies apart: 1 is registration, 2 is login, and any other value is
		// treated as the SMS send.
		int priority = req.getPriority();
		if (priority == 1) {
			BaseResponse baseResponse=new BaseResponse();
			if (baseResponse.handleResponse(this, result)) {
				if (baseResponse.isSuccess()) {
					ToastUtil.show(this, R.string.text_toast_user_reg_ok);
						// The form is validated again before login. If a field was edited after
						// submit and now fails, registration still succeeded but no automatic
						// login is sent.
						if (validateCodeAndPasswords()) {
							LoginRequest lr = new LoginRequest();
							lr.setUserType(1);
							lr.setLoginPassword(passwordInput.getTrimText());
							lr.setLoginName(phoneInput.getTrimText());
							// Priority 2 routes the login reply to the next branch, which stores
							// the session.
							lr.setPriority(2);
							delegate.executeTask(new com.valdania.api.LoginRequest(delegate),
									lr, true);
						}
				} else {
					ToastUtil.show(this, baseResponse.getMessage());
				}
			}
		} else if (priority == 2) {
			LoginResponse res = new LoginResponse();
			if (res.handleResponse(this, result)) {
				// Saves the login name and password through AppState.settings, then sets the user,
				// the API token and the heartbeat flag before returning RESULT_OK to the caller.
				AppState.noReadCount = res.getNoReadCount();
				LoginRequest lr = (LoginRequest) req;
				ActivityHelper ah = AppState.settings;
				ah.saveLoginName(lr.getLoginName());
				ah.saveLoginPassword(lr.getLoginPassword());
				ToastUtil.show(this, R.string.text_toast_login_ok);
				AppState.user = res.getUser();
				ApiConfig.setToken(res.getToken());
				AppState.heartbeatEnabled = true;
				setResult(RESULT_OK,null);
				finish();
			}
		} else {
			// Any other priority is handled as the SMS reply. Once the response is handled, the
			// 60-second countdown starts and the prompt shows the masked phone.
			BaseResponse res=new BaseResponse();
			if (res.handleResponse(this, result)) {
				ToastUtil.show(this, R.string.text_toast_send_sms_validate_code_ok);
				countdown=60;
				updateCountdown();
				StringBuilder sb=new StringBuilder(phoneInput.getText());
				// Characters at indexes 3 to 6 become XXXX; for example, 12345678901 becomes
				// 123XXXX8901. This assumes the text is at least 7 characters long, which the
				// 11-character phone rule covers.
				sb.replace(3, 7, "XXXX");
				maskedPhone=sb.toString();
				String rawText=resources.getString(R.string.label_info_send_validatecode_prompt);
				validateCodePrompt.setText(String.format(rawText, maskedPhone));
			}
		}
	}
	private final View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				validatePhone();
			}
		}
	};
	
	/**
	 * Redraws the send button from countdown. Above 0, it shows the label plus "(n)", uses the
	 * gray style and posts the next tick. At 0, it restores the red style and the plain label and
	 * posts nothing, so the chain stops by itself. Starting from 60, that takes 60 ticks, about
	 * one minute.
	 */
	private void updateCountdown() {
		String text=sendButtonText;
		if (countdown>0) {
			text+="("+countdown+")";
			handler.postDelayed(countdownTask, 1000);
			sendCodeButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
			sendCodeButton.setTextColor(grayColor);
		}else {
			sendCodeButton.setBackgroundResource(R.drawable.red_button_press_selector);
			sendCodeButton.setTextColor(redColor);
		}
		sendCodeButton.setText(text);
	}
	/** 倒计时进化任务 */
	private final Runnable countdownTask=new Runnable() {
		public void run() {
			// Decrements before redrawing, so the button shows 59 one second after showing 60.
			countdown--;
			updateCountdown();
		};
	};

	/** 手机号码文本控制监听器 */
	private class PhoneNumberWatcher implements TextWatcher {
		PhoneNumberWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only an exact length of 11 reacts; shortening the number later does not hide the
			// rows again. Each edit that leaves exactly 11 characters triggers a fresh captcha
			// load.
			if (s.toString().length() == 11) {
				imageCodeLayout.setVisibility(View.VISIBLE);
				validateCodeLayout.setVisibility(View.VISIBLE);
				loadImageCode();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the captcha image and the terms link use this listener; the two buttons have their
		// own anonymous listeners.
		switch (v.getId()) {
		case R.id.iv_img_validate_code:
			loadImageCode();
			break;
		case R.id.tv_agree_term:
			Intent intent=new Intent(this,WebViewActivity.class);
			intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_disRegistration);
			// The terms page URL comes from the app configuration and opens in the in-app
			// WebViewActivity under the disclaimer title.
			intent.putExtra(WebViewActivity.EXTRA_URL, AppState.config.registerTermsUrl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(countdownTask);
	}
}
