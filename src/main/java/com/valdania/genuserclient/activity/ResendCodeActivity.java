/*
 * Runs a 60-second lockout on a send-code button. startCountdown sets the count and calls
 * updateSendButton; while the count is positive, that method grays the button, shows the seconds
 * left and posts countdownTask one second ahead. Each tick lowers the count and calls
 * updateSendButton again, so the chain ends at zero and the normal text, background and color come
 * back. The count is saved in onSaveInstanceState and resumed in initData. handler, the colors and
 * the resend text are set in initLayout, which must run before any update.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.valdania.genuserclient.R;

public class ResendCodeActivity extends BaseActivity {
	protected View sendButton;
	protected Handler handler;
	
	/**
	 * The class-name prefix keeps the saved count apart from other keys in the same bundle.
	 */
	private static final String countdownKey = ResendCodeActivity.class.getName() + ".ResendValCodeTC";
	private String resendText;
	private int normalColor;
	private int disabledColor;
	private int secondsLeft;
	private Runnable countdownTask = new Runnable(){
		@Override
		public void run() {
			if (!isFinishing()){
				secondsLeft--;
				updateSendButton();
			}
		}
	};

	private void updateSendButton(){
		String text = resendText;

		if (secondsLeft>0){
			// With 60 seconds left the button shows the resend text followed by "(60)", and the
			// next tick shows "(59)".
			text = text + "(" + secondsLeft + ")";
			handler.postDelayed(countdownTask, 1000);
			sendButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
			((Button)sendButton).setTextColor(disabledColor);
		} else {
			text = resources.getString(R.string.button_send_validate_code);
			sendButton.setBackgroundResource(R.drawable.blueandgreen_button_press_selector);
			((Button)sendButton).setTextColor(normalColor);
		}

		((Button)sendButton).setText(text);
	}
	
	@Override
	protected void initLayout() {
		
		handler = new Handler();
		
		normalColor = resources.getColor(R.color.text_color_blueandgreen);
		disabledColor = resources.getColor(R.color.view_disable_gray);
		resendText = resources.getString(R.string.button_resend_validate_code);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Ticks keep running while the activity is only paused; callbacks are removed when it
		// is finishing or destroyed.
		if (isFinishing()){
			handler.removeCallbacks(countdownTask);
		}
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		if (savedInstanceState!=null){
			secondsLeft = savedInstanceState.getInt(countdownKey);
			// A restored count of 0 still repaints the button in its normal state without posting
			// a tick.
			updateSendButton();
		}
	}
	
	protected void startCountdown(){
		secondsLeft = 60;
		updateSendButton();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt(countdownKey, secondsLeft);
	}
}
