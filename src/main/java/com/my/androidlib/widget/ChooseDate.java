/*
 * Offers a row of tappable text chips for picking a date range that ends today. addOption appends
 * a chip to the inflated container and tags it with its DateUnit and an int. The shared click
 * listener restyles the row and turns that int into a start date for DateSelectListener, with
 * today formatted as yyyy-MM-dd as the end. Style setters only affect chips created afterwards, so
 * call them before addOption.
 */
package com.my.androidlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;

import java.util.Date;

public class ChooseDate extends RelativeLayout {

	private Context context;

	/**
	 * A value of 0 in any of these style fields means unset, and the matching style call is
	 * skipped.
	 */
	private int textColor = 0;
	private int selectedTextColor = 0;
	private int selectedBackground = 0;
	private int background = 0;
	private float textSize = 0;
	
	public interface DateSelectListener {
		/**
		 * 选中时间后的回调
		 * @param start
		 * @param end
		 */
		void onDateSelected(String start, String end);
		/**
		 * 取消选中时间后的回调
		 */
		void onDateCleared(String start, String end);
	}
	
	public static enum DateUnit {
		DAY, WEEK, MONTH, YEAR, CLEAR;
	}
	
	private LinearLayout container;
	/**
	 * Only one listener is kept: each addOption call replaces it, so every chip reports to the
	 * listener passed last.
	 */
	private DateSelectListener listener;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ChooseDate(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initView();
	}
	
	public ChooseDate(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public ChooseDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ChooseDate(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		AndroidUtils.inflateAppend(R.layout.choose_date, context, this);
		container = (LinearLayout)findViewById(R.id.ll_choose_date);
	}
	
	public void addOption(DateUnit unit, String title, int value, DateSelectListener l) {
		listener = l;
		switch(unit) {
		case DAY:
			// DAY values 15 and 1 get fixed labels; any other value is labelled with title plus
			// the day suffix.
			if(value == 15) {
				addChip(unit, "半个月", value);
			} else if(value == 1) {
				addChip(unit, "今天", value);
			} else {
				addChip(unit, title + "天", value);
			}
			break;
		case WEEK:
			// The tag holds value times 7 minus 1, so a value of 2 stores 13 for the click handler.
			addChip(unit, title + "周", value * 7 - 1);
			break;
		case MONTH:
			addChip(unit, title + "月", value);
			break;
		case YEAR:
			addChip(unit, title + "年", value);
			break;
		case CLEAR:
			addClearChip(unit, title);
			break;
		}
	}
	
	/**
	 * Reads the style fields at creation time, so later setter calls do not reach this chip until
	 * resetChipStyles or a click restyles it. A set background gets wider horizontal padding (20
	 * instead of 10).
	 */
	private void addChip(DateUnit unit, String title, int value) {
		TextView pop = new TextView(context);
		pop.setText(title);
		if(textSize != 0) pop.setTextSize(textSize);
		if(textColor != 0) pop.setTextColor(textColor);
		if(background != 0) {
			pop.setBackgroundResource(background);
			pop.setPadding(20, 10, 20, 10);
		} else {
			pop.setPadding(10, 10, 10, 10);
		}
		pop.setTag(R.id.tag_first, unit);
		pop.setTag(R.id.tag_second, value);
		pop.setOnClickListener(clickListener);
		container.addView(pop, container.getChildCount());
		container.invalidate();
	}
	
	/**
	 * Unlike addChip, stores no int under tag_second; onClick's CLEAR branch never reads one.
	 */
	private void addClearChip(DateUnit unit, String title) {
		TextView pop = new TextView(context);
		pop.setText(title);
		if(textSize != 0) pop.setTextSize(textSize);
		if(textColor != 0) pop.setTextColor(textColor);
		if(background != 0) {
			pop.setBackgroundResource(background);
			pop.setPadding(20, 10, 20, 10);
		} else {
			pop.setPadding(10, 10, 10, 10);
		}
		pop.setTag(R.id.tag_first, unit);
		pop.setTag(R.id.tag_first, unit);
		pop.setOnClickListener(clickListener);
		container.addView(pop, container.getChildCount());
		container.invalidate();
	}

    private OnClickListener clickListener = new OnClickListener() {

		// Restyles the chips, then reports a range according to the clicked chip's unit. A YEAR
		// chip reports a range counted in twelve-month steps.
		@Override
		public void onClick(View v) {
			TextView clicked = (TextView) v;
			// When no selected text colour is set, the loop exits at once, so no chip in the row
			// is restyled.
			for(int i = 0; i < container.getChildCount(); i++) {
				if(selectedTextColor == 0) break;
				TextView pop = (TextView) container.getChildAt(i);
				applyTextColor(pop);
				if(background != 0) pop.setBackgroundResource(background);
				if(pop.getId() == clicked.getId()) {
					clicked.setTextColor(selectedTextColor);
					if(selectedBackground != 0) clicked.setBackgroundResource(selectedBackground);
				}
			}
			String today = DateUtils.formatNow("yyyy-MM-dd");
			if(clicked.getTag(R.id.tag_first) == DateUnit.DAY) {
				// DAY passes the stored value minus one, so a 7 chip passes 6 and the 1 (today)
				// chip passes 0.
				String start = DateUtils.formatDaysAgo(new Date(), (((Integer)clicked.getTag(R.id.tag_second)) - 1));
				listener.onDateSelected(start, today);
			} else if(clicked.getTag(R.id.tag_first) == DateUnit.WEEK) {
				String start = DateUtils.formatDaysAgo(new Date(), ((Integer)clicked.getTag(R.id.tag_second)));
				listener.onDateSelected(start, today);
			} else if(clicked.getTag(R.id.tag_first) == DateUnit.MONTH) {
				String start = DateUtils.formatMonthsAgo(new Date(), (Integer)clicked.getTag(R.id.tag_second));
				listener.onDateSelected(start, today);
			} else if(clicked.getTag(R.id.tag_first) == DateUnit.YEAR) {
				// YEAR reuses the month helper with the value times 12, so a value of 3 passes 36
				// months.
				String start = DateUtils.formatMonthsAgo(new Date(), ((Integer)clicked.getTag(R.id.tag_second)) * 12);
				listener.onDateSelected(start, today);
			} else if(clicked.getTag(R.id.tag_first) == DateUnit.CLEAR) {
				// Reapplies the normal text colour and reports empty strings for both ends.
				applyTextColor(clicked);
				listener.onDateCleared("", "");
			}
		}
	};
	/**
	 * 设置标签文本色
	 * @param color
	 */
	public void setTextColor(int color) {
		// Stored only; applied to new chips in addChip, and to existing chips by resetChipStyles
		// or a click.
		textColor = color;
	}
	/**
	 * 设置标签选中时文本色
	 * @param color
	 */
	public void setSelectTextColor(int color) {
		// Read at click time, so it also applies to chips that already exist.
		selectedTextColor = color;
	}
	/**
	 * 设置标签选中时背景
	 * @param resId
	 */
	public void setSelectTextBackgroud(int resId) {
		selectedBackground = resId;
	}
	/**
	 * 设置标签背景
	 * @param resId
	 */
	public void setTextBackgroud(int resId) {
		background = resId;
	}
	/**
	 * 设置标签文本大小
	 * @param size
	 */
	public void setTextSize(float size) {
		// Read only when a chip is created, so existing chips keep their size.
		textSize = size;
	}
	/**
	 * 重置标签样式
	 */
	public void resetChipStyles() {
		// Puts every chip back to the unselected colour and background without calling the
		// listener.
		for(int i = 0; i < container.getChildCount(); i++) {
			TextView pop = (TextView) container.getChildAt(i);
			applyTextColor(pop);
			if(background != 0) pop.setBackgroundResource(background);
		}
	}

	// Applies textColor, or a plain TextView's default colours while textColor is unset (0).
	private void applyTextColor(TextView view) {
		if(textColor != 0) view.setTextColor(textColor); else view.setTextColor(new TextView(context).getTextColors());
	}
}
