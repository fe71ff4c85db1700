/*
 * A horizontal label-and-value pair used for read-only rows. Construction inflates the two
 * TextViews, and each setter routes its call to either the label or the value, so callers set the
 * label, colours and alignment once and afterwards change only the text.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public class TextField extends LinearLayout {
	private TextView labelView;
	private TextView valueView;

	/**
	 * All four constructors end in initView, so the field works both from XML and from code.
	 */
	@SuppressLint("NewApi")
	public TextField(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	public TextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextField(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.setOrientation(HORIZONTAL);
		AndroidUtils.inflateAppend(R.layout.view_text_field_lz_base, context, this);
		labelView = (TextView) findViewById(R.id.tv_label);
		valueView = (TextView) findViewById(R.id.tv_value);
	}

	public void setLabel(int resId) {
		labelView.setText(resId);
	}

	/**
	 * Both overloads write to the value view; a String argument picks this one.
	 */
	public void setText(String text) {
		valueView.setText(text);
	}
	
	public void setText(CharSequence text) {
		valueView.setText(text);
	}

	public void setTextColor(int color) {
		valueView.setTextColor(color);
	}
	
	public void setLabelTextColor(int color) {
		labelView.setTextColor(color);
	}
	
	/**
	 * The size is taken as raw pixels, not scaled sp, so callers pass a pixel value such as one
	 * from getDimensionPixelSize.
	 */
	public void setBothTextSize(int size) {
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * Aligns the label to the end of its text direction, which is the right edge in left-to-right
	 * text.
	 */
	public void alignLabel() {
		labelView.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
	}
}
