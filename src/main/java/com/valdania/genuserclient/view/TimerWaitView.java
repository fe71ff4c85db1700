/*
 * Adds a seconds countdown to the wait view's prompt. startCountdown arms a Handler runnable that
 * fires once a second and decrements remainingSeconds. On each tick it rewrites the prompt as the
 * base text plus the remaining count in brackets; at zero it calls the timeout listener instead.
 * Ticks are removed when the view leaves the window and re-posted on attach or restore while
 * seconds remain. The base prompt and the count survive instance-state saving.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * 定时等待视图
 */
public class TimerWaitView extends WaitView {

	private OnTimeoutListener timeoutListener;
	private Handler handler;
	private int remainingSeconds;
	/**
	 * The prompt without the countdown suffix. Each setPromptText call updates it, so the suffix
	 * is always appended to the latest text.
	 */
	private String basePrompt;
	
	public TimerWaitView(Context context) {
		super(context);
		initView(context);
	}

	public TimerWaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimerWaitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TimerWaitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	private void initView(Context context) {
		// Created on the constructing thread, so ticks run on that thread's looper.
		handler = new Handler();
		remainingSeconds = 0;
		// promptView already exists here because the WaitView constructor builds it before this
		// subclass's initView runs.
		basePrompt = promptView.getText().toString();
	}
	
	@Override
	public void setPromptText(int resId) {
		super.setPromptText(resId);
		basePrompt = promptView.getText().toString();
	}
	
	@Override
	public void setPromptText(String text) {
		super.setPromptText(text);
		basePrompt = promptView.getText().toString();
	}

	public void startCountdown(int secondCount) {
		remainingSeconds = secondCount;
		// Removing any pending tick first keeps a restart from running two tick chains at once.
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(countdownTask);
		// Resuming waits a full second before the next tick, so time spent detached is not
		// counted.
		if(remainingSeconds > 0) {
			handler.postDelayed(countdownTask, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(countdownTask);
		super.onDetachedFromWindow();
	}

	public void setOnTimeoutListener(OnTimeoutListener listener) {
		this.timeoutListener = listener;
	}
	
	private Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			if(remainingSeconds == 0) {
				return;
			}
			// Example: startCountdown(3) shows (2) after one second and (1) after two. At three
			// seconds the count reaches zero: onTimeout is called, nothing is rescheduled, and the
			// prompt keeps its last text.
			remainingSeconds --;
			if(remainingSeconds == 0) {
				if(null != timeoutListener) {
					timeoutListener.onTimeout();
				}
			}
			else {
				promptView.setText(basePrompt + "(" + remainingSeconds + ")");
				handler.postDelayed(countdownTask, 1000);
			}
		}
	};
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parentState = super.onSaveInstanceState();
		TimerSavedState timerState = new TimerSavedState(parentState);
		timerState.promptText = this.basePrompt;
		timerState.remaining = this.remainingSeconds;
		return timerState;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The state must be the TimerSavedState built by onSaveInstanceState. The countdown
		// resumes from the saved count.
		TimerSavedState timerState = (TimerSavedState)state;
		super.onRestoreInstanceState(timerState.getSuperState());
		
		this.basePrompt = timerState.promptText;
		this.remainingSeconds = timerState.remaining;
		
		handler.removeCallbacks(countdownTask);
		if(remainingSeconds > 0) {
			handler.postDelayed(countdownTask, 1000);
		}
	}
	
	/**
	 * 超时侦听器
	 */
	public static interface OnTimeoutListener {
		void onTimeout();
	}
	
	public static class TimerSavedState extends WaitSavedState {

		private String promptText;
		private int remaining;
		
		public TimerSavedState(Parcelable superState) {
			super(superState);
			
		}
		
		/**
		 * Reads fields in the order writeToParcel writes them: the parent's data, then the prompt,
		 * then the count.
		 */
		private TimerSavedState(Parcel in) {
			super(in, SparseArray.class.getClassLoader());
			this.promptText = in.readString();
			this.remaining = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(this.promptText);
			out.writeInt(this.remaining);
		}
		
		public static final Creator<TimerSavedState> CREATOR = new Creator<TimerWaitView.TimerSavedState>() {

			@Override
			public TimerSavedState createFromParcel(Parcel source) {
				return new TimerSavedState(source);
			}

			@Override
			public TimerSavedState[] newArray(int size) {
				return new TimerSavedState[size];
			}
			
		};
	}
}
