/*
 * One consultation record row: bind copies the record's length, note, time and gestational age
 * into text views, picks the action button's text and look from the consult status string, shows a
 * price converted from cents, and shows a check icon only in edit mode. Taps on the action button
 * go to the OnChildClickListener together with this row and the button. The list position given to
 * bind is kept for getPostion.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.ConsultRecord;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class ConsultRecordItemView extends RelativeLayout {

	private TextView recordLengthView;

	private TextView pregnancyLengthView;

	private TextView nowTimeView;

	private ConsultRecord fetalHeartMonitor;

	private ImageView checkedIcon;

	private TextView resendButton;

	private int position;

	private TextView moneyView;

	private OnChildClickListener listener;

	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.listener = listener;
	}

	public ConsultRecordItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		AndroidUtils.inflateInto(R.layout.consult_record_item, getContext(),
				this);
		recordLengthView = (TextView) findViewById(R.id.record_length);
		pregnancyLengthView = (TextView) findViewById(R.id.pregnancy_length);
		nowTimeView = (TextView) findViewById(R.id.now_time);
		checkedIcon = (ImageView) findViewById(R.id.checked_icon);
		resendButton = (TextView) findViewById(R.id.btn_resend_validatecode);
		moneyView = (TextView) findViewById(R.id.monitor_money);
	}

	public ConsultRecord getFetalHeartMonitor() {
		return this.fetalHeartMonitor;
	}

	/**
	 * The record must not be null, since every field is read from it without a check.
	 */
	public void bind(ConsultRecord fetalHeartMonitor, int pos) {
		this.fetalHeartMonitor = fetalHeartMonitor;
		recordLengthView.setText(fetalHeartMonitor.getRecordLength() + ", "
				+ fetalHeartMonitor.getRecordNote());
		// The monitor time is turned into a string by concatenation before formatting, so this
		// call always receives text.
		nowTimeView
				.setText(DateUtils.formatDateTimeMinutes(fetalHeartMonitor.getMonitorTime() + ""));
		pregnancyLengthView.setText(fetalHeartMonitor.getGestationalAge());
		this.position = pos;
		resendButton.setOnClickListener(clickListener);
		// A blank status hides both the button and the price with INVISIBLE, so they still take up
		// their space and the row height stays the same.
		if (StringUtils.isBlank(fetalHeartMonitor.getConsultStatus())) {
			resendButton.setVisibility(View.INVISIBLE);
			moneyView.setVisibility(View.INVISIBLE);
		} else {
			// Status "0" shows a pay button, "1" a plain waiting label with no background, "2" a
			// reply button; any other non-blank value leaves the button as an earlier bind of this
			// view set it, while the price is still shown.
			if (fetalHeartMonitor.getConsultStatus().equals("0")) {
				resendButton.setText(getResources().getString(
						R.string.btn_to_pay));
				resendButton.setVisibility(View.VISIBLE);
				resendButton.setTextColor(getResources().getColor(
						R.color.white_color));
				resendButton
						.setBackgroundResource(R.drawable.blueandgreen_btn_bg_pressed2);
			} else if (fetalHeartMonitor.getConsultStatus().equals("1")) {
				resendButton.setBackgroundResource(0);
				resendButton.setText(getResources().getString(
						R.string.btn_wait_reply));
				resendButton.setTextColor(getResources().getColor(
						R.color.text_color_gray_heavy));
				resendButton.setVisibility(View.VISIBLE);
			} else if (fetalHeartMonitor.getConsultStatus().equals("2")) {
				resendButton.setText(getResources().getString(
						R.string.btn_check_reply));
				resendButton.setVisibility(View.VISIBLE);
				resendButton.setTextColor(getResources().getColor(
						R.color.white_color));
				resendButton.setBackgroundResource(R.drawable.lred_btn_bg_normal);
			}
			// price is stored in cents
			moneyView.setVisibility(View.VISIBLE);
			// The text is parsed as a float and divided by 100, so "1500" gives 15.0 and the row
			// shows "¥ 15.0"; a blank price shows "¥ 0.0".
			if (!StringUtils.isBlank(fetalHeartMonitor.getPriceInCents())) {
				moneyView.setText("¥ " + Float.parseFloat(fetalHeartMonitor.getPriceInCents()) / 100);
			} else {
				moneyView.setText("¥ " + "0.0");
			}
		}

		// Both the image and the visibility are set in every case, so nothing carries over from an
		// earlier bind of this view.
		if (fetalHeartMonitor.isChecked()) {
			checkedIcon.setImageResource(R.drawable.doblechose_all);
		} else {
			checkedIcon.setImageResource(R.drawable.doblechose_all_empty);
		}
		if (fetalHeartMonitor.isEditMode()) {
			checkedIcon.setVisibility(View.VISIBLE);
		} else {
			checkedIcon.setVisibility(View.GONE);
		}

	}

	public void setIcon(int resId) {
		checkedIcon.setImageResource(resId);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				if (v == resendButton) {
					// The third argument is always 0; callers that need the list position read it
					// from getPostion.
					listener.onItemClick(ConsultRecordItemView.this, v, 0);
				}
			}
		}
	};

	public void setBtnEnble(boolean isFlag) {
		if (isFlag) {
			resendButton.setEnabled(true);
		} else {
			resendButton.setEnabled(false);
		}
	}

	public int getPostion() {
		return position;
	}
}
