/*
 * A clickable horizontal menu row with a round user picture and a user name, which callers fill
 * through the two getters. All four constructors call the same initView, which sets gravity,
 * orientation, clickability and the press background before inflating the children.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CircleImageView;

public class WelcomeMenuItem extends LinearLayout {
	/** 用户头像 */
	private CircleImageView userPicView;
	/** 用户姓名 */
	private TextView userNameView;
	public WelcomeMenuItem(Context context) {
		super(context);
		initView(context);
	}

	public WelcomeMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public WelcomeMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API level 21; the annotation
	 * silences the lint warning for older levels.
	 */
	@SuppressLint("NewApi")
	public WelcomeMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	private void initView(Context context) {
		// 设置一些内部变量
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		setClickable(true);
		setBackgroundResource(R.drawable.general_press_selector);
		
		// 载入指定布局
		AndroidUtils.inflateAppend(R.layout.view_welcome_menu_item, context, this);
		// These casts expect the layout's ids to be a CircleImageView and a TextView.
		userPicView=(CircleImageView) findViewById(R.id.iv_user_pic);
		userNameView=(TextView) findViewById(R.id.tv_user_name);
	}
	public ImageView getUserPicView() {
		return userPicView;
	}
	
	public TextView getUserNameView() {
		return userNameView;
	}
}
