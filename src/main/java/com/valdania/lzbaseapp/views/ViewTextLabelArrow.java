/*
 * A settings-style row built in code inside a RelativeLayout: a label pinned left, an arrow icon
 * pinned right, and a value text placed just left of the arrow, all vertically centred. The
 * constructors that receive an AttributeSet also read the TextLabelWidget attributes for both
 * texts, their sizes and colours, and the arrow drawable. The constructor that takes only a
 * context keeps the defaults. The setters and getters then change or read the label or the value
 * view.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;

public class ViewTextLabelArrow extends RelativeLayout {

	@SuppressLint("NewApi")
	public ViewTextLabelArrow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		// The views must exist before applyAttributes, which writes into them.
		initViews(context);
		applyAttributes(context, attrs);
	}

	public ViewTextLabelArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public ViewTextLabelArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public ViewTextLabelArrow(Context context) {
		super(context);
		initViews(context);
	}

	private TextView nameView;
	private TextView valueView;
	private ImageView arrowView;

	private void initViews(Context context) {
		// The same horizontal padding, taken from activity_horizontal_margin, is applied on both
		// sides.
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
		this.setPadding(margin, 0, margin, 0);

		// 设置左侧的TextView
		nameView = new TextView(context);
		// Fixed ids let the value view's LEFT_OF rule refer to the arrow; every instance uses the
		// same three ids.
		nameView.setId(R.id.view_text_label_name_id);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams params = new LayoutParams(layoutParams);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		addView(nameView, params);

		// 创建一个箭头图标
		arrowView = new ImageView(context);
		arrowView.setId(R.id.view_text_label_arrow_id);
		arrowView.setImageResource(R.drawable.morearrow_all);

		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params = new LayoutParams(layoutParams);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		// There is a 20-pixel gap left of the arrow, and the value view has a right margin of 20,
		// so the two sit 40 pixels apart.
		params.setMargins(20, 0, 0, 0);
		addView(arrowView, params);

		// 添加RightText
		valueView = new TextView(context);
		valueView.setId(R.id.view_text_label_value_id);
		layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params = new LayoutParams(layoutParams);
		// The value is anchored only to the arrow, so longer text extends leftwards from it.
		params.addRule(LEFT_OF, R.id.view_text_label_arrow_id);
		params.addRule(CENTER_VERTICAL);
		params.setMargins(0, 0, 20, 0);
		addView(valueView, params);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// With 0 for both the default style attribute and the default style resource, values come
		// only from the attributes and the theme.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.TextLabelWidget, 0, 0);
		try {

			String name = a.getString(R.styleable.TextLabelWidget_label_name);
			nameView.setText(name);

			String value = a.getString(R.styleable.TextLabelWidget_label_value);
			valueView.setText(value);

			// When the attribute is absent, the size is 14sp.
			int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
			int nameTextSize = a.getDimensionPixelOffset(R.styleable.TextLabelWidget_label_name_text_size, defaultSize);
			// The size is set in pixels because getDimensionPixelOffset has already converted it;
			// passing it as sp would scale it twice. At a scaled density of 2.0, the 14sp default
			// becomes 28 pixels.
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			
			int valueTextSize = a.getDimensionPixelOffset(R.styleable.TextLabelWidget_label_value_text_size, defaultSize);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

			// A colour of 0 stands for "not set", so an explicit fully transparent colour is
			// ignored and the TextView keeps its default colour.
			int textColorName = a.getColor(R.styleable.TextLabelWidget_label_name_text_color, 0);
			if (textColorName != 0) {
				nameView.setTextColor(textColorName);
			}

			int textValueColor = a.getColor(R.styleable.TextLabelWidget_label_value_text_color, 0);
			if (textValueColor != 0) {
				valueView.setTextColor(textValueColor);
			}

			Drawable arrowDrawable = a.getDrawable(R.styleable.TextLabelWidget_label_light_icon);
			if (arrowDrawable != null) {
				arrowView.setImageDrawable(arrowDrawable);
			}

		} finally {
			// recycle() runs in finally, so the TypedArray is returned even if reading an
			// attribute throws.
			a.recycle();
		}
	}

	public void setLeftText(Spanned text) {
		nameView.setText(text);
	}
	
	public void setLeftText(String text) {
		nameView.setText(text);
	}

	public void setLeftText(int resId) {
		nameView.setText(resId);
	}

	public void setText(String text) {
		valueView.setText(text);
	}

	public void setText(int resId) {
		valueView.setText(resId);
	}
	
	/**
	 * Returns the value text on the right, not the label.
	 */
	public String getText(){
		return valueView.getText().toString();
	}
	
	public String getTrimText(){
		// trim() strips leading and trailing characters at or below the space character.
		return valueView.getText().toString().trim();
	}
	
	public void setTextColor(int textColor){
		valueView.setTextColor(textColor);
	}
}
