/*
 * A horizontal label/value pair inflated from view_text_field. Text setters always fill the value
 * view, setLabel takes a string resource, and the other methods style one or both views.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;

public class TextField extends LinearLayout {

	private TextView label;
	private TextView value;
	
	@SuppressLint("NewApi")
	public TextField(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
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
		this.setOrientation(LinearLayout.HORIZONTAL);
		AndroidUtils.inflateAppend(R.layout.view_text_field, context, this);
		label = (TextView) findViewById(R.id.tv_label);
		value = (TextView) findViewById(R.id.tv_value);
	}
	
	public void setLabel(int resId) {
		label.setText(resId);
	}
	
	public void setText(String text) {
		value.setText(text);
	}
	
	public void setText(CharSequence text) {
		value.setText(text);
	}
	
	public void setTextColor(int color) {
		value.setTextColor(color);
	}
	
	public void setLabelTextColor(int color) {
		label.setTextColor(color);
	}
	
	/**
	 * The size is in raw pixels, not scaled units, and is applied to both views alike.
	 */
	public void setBothTextSize(int size) {
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void alignLabelEnd() {
		// Uses the view-level text alignment property, which needs API 17.
		label.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
	}
	
	/**
	 * Gives both views wrap-content LinearLayout params, replacing any width or weight from the
	 * layout file, so each takes only the space its text needs.
	 */
	public void wrapContent() {
		LayoutParams labelLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(labelLayoutParams);
		LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(textLayoutParams);
	}
}
