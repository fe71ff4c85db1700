/*
 * A clickable text label for one registration-number entry that flips between a normal and an
 * active look on each tap and can also be shown disabled. Every style change goes through
 * setStyle, which recolors the text and background and then tells an optional listener the old and
 * new style. setRegNum fills the text from a RegNumInfo and draws the count part at 15 dp.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.RegNumInfo;
import com.my.androidlib.util.DimenUtils;

public class RegNumTextView extends TextView implements View.OnClickListener {
	/**
	 * 不可用的样式
	 */
	public static final int STYLE_DISABLED = 0;
	/**
	 * 普通样式。当前没有被选中
	 */
	public static final int STYLE_NORMAL = 1;
	/**
	 * 选中样式
	 */
	public static final int STYLE_ACTIVE = 2;

	/** 当前状态 */
	private int style;
	/** 不可用状态的文字颜色 */
	private int disabledTextColor;
	/** 普通状态的文字颜色 */
	private int normalTextColor;
	/** 选中状态的文字颜色 */
	private int activeTextColor;
	/** 普通状态下的背景颜色 */
	private int neutralBackgroundColor;
	/** 选中状态下的背景颜色 */
	private int activeBackgroundColor;
	/** 内部用到的资源引用 */
	private Resources resources;
	/** 绑定的数据项 */
	private RegNumInfo regNumInfo;
	/** 样式变化的监听器 */
	private OnStyleChangedListener styleChangedListener;

	public RegNumTextView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// 设置一些内部变量
		this.setClickable(true);
		// The field is set directly and applyNormalStyle is called, so the starting style triggers
		// no listener call.
		this.style = STYLE_NORMAL;
		this.resources = context.getResources();
		// 初始化一些颜色值
		this.normalTextColor = resources.getColor(R.color.text_color_1);
		// The disabled and active colors are fixed ARGB values; only the normal text color comes
		// from resources.
		this.disabledTextColor = 0xffa0a0a0;
		this.activeTextColor = Color.WHITE;
		this.activeBackgroundColor = 0xff0599a6;
		this.neutralBackgroundColor = Color.TRANSPARENT;
		applyNormalStyle();

		// 设置点击响应
		this.setOnClickListener(this);
	}

	/**
	 * 以禁用样式显示控件
	 */
	private void applyDisabledStyle() {
		setTextColor(disabledTextColor);
		setBackgroundColor(neutralBackgroundColor);
	}

	/**
	 * 以普通样式显示控件
	 */
	private void applyNormalStyle() {
		setTextColor(normalTextColor);
		setBackgroundColor(neutralBackgroundColor);
	}

	/**
	 * 以激活样式显示控件
	 */
	private void applyActiveStyle() {
		setTextColor(activeTextColor);
		setBackgroundColor(activeBackgroundColor);
	}

	/**
	 * 设置控件样式变化的监听器
	 * 
	 * @param listener
	 */
	public void setOnStyleChangedListener(OnStyleChangedListener listener) {
		styleChangedListener = listener;
	}

	/**
	 * 设置当前控件的样式。参见{@link #STYLE_DISABLED}、
	 * {@link #STYLE_NORMAL} 和 {@link #STYLE_ACTIVE}
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		// Setting the current style again does nothing, not even a listener call. A value other
		// than the three constants is stored and reported, but the colors stay as they were.
		if (this.style != style) {
			int oldStyle = this.style;
			this.style = style;

			switch (style) {
			case STYLE_DISABLED:
				applyDisabledStyle();
				break;
			case STYLE_NORMAL:
				applyNormalStyle();
				break;
			case STYLE_ACTIVE:
				applyActiveStyle();
				break;
			}

			// The listener runs after the new colors are applied.
			if (styleChangedListener != null) {
				styleChangedListener.onStyleChanged(this, oldStyle, this.style);
			}
		}
	}

	public RegNumInfo getRegNumInfo() {
		return regNumInfo;
	}

	public void setRegNum(RegNumInfo info, boolean includeRegNo) {
		regNumInfo = info;
		if (info != null) {
			// The text is the formatted count, a space, then the reg number or an empty string, so
			// with includeRegNo false it ends in a space. Only the count part gets the 15 dp size
			// span. A null info keeps the old text but still clears the stored info.
			String unitText = String.format(resources.getString(R.string.label_regno_unit_format), info.getCount());
			String regNoText = includeRegNo ? info.getRegNo() : "";
			SpannableString ss = new SpannableString(unitText + " " + regNoText);
			ss.setSpan(new AbsoluteSizeSpan(DimenUtils.dpToPx(getContext(), 15.0F)),
					0, unitText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(ss);
		}
	}

	/**
	 * Taps flip between normal and active; a disabled label ignores taps, although it stays
	 * clickable.
	 */
	@Override
	public void onClick(View v) {
		// 调整样式
		if (style == STYLE_NORMAL)
			setStyle(STYLE_ACTIVE);
		else if (style == STYLE_ACTIVE)
			setStyle(STYLE_NORMAL);
	}

	/**
	 * Receives style changes; view is the label itself, and the styles are the STYLE_ constants.
	 */
	public interface OnStyleChangedListener {
		public void onStyleChanged(View view, int oldStyle, int newStyle);
	}
}
