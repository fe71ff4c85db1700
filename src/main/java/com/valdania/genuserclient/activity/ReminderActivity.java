/*
 * Guide overlay that shows a demo card image at a screen position supplied by the caller. On first
 * creation, onCreated reads a source type and an int array location from the intent. It picks the
 * image by type, 0 or anything else, and moves the card there through its margins, shifted up by
 * the status bar height. Tapping the card records the matching guide as shown, both in
 * ActivityHelper storage and in an AppState flag, then closes the screen. fromType and location
 * carry @FieldConfig, and onCreated uses their current values when it is recreated.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.util.DensityUtil;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;

/**
 * 引导页面activity
 *
 */
public class ReminderActivity extends BaseActivity {

	/** 引导界面的来源页 */
	public static final String EXTRA_FROM_WHICH_TYPE = ReminderActivity.class.getSimpleName() + ".FromWhichType";
	/** intent扩展key值，首页x坐标 */
	public static final String EXTRA_HOME_X = ReminderActivity.class.getSimpleName() + ".homeX";
	/** 卡片的图片 */
	private ImageView cardImage;

	/** 引导界面的来源页 */
	@FieldConfig
	private int fromType;
	/** 首页的xy坐标 */
	@FieldConfig(index = 1, offset = 4)
	private int[] location = new int[2];

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_remindre);
		cardImage = (ImageView) findViewById(R.id.iv_card_demo);
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		if (savedInstanceState == null) {
			// 新建
			Intent intent = getIntent();
			fromType = intent.getIntExtra(EXTRA_FROM_WHICH_TYPE, 0);
			// The caller must pass an int array of at least two values, x first and y second,
			// because location[0] and location[1] are read below.
			location = intent.getIntArrayExtra(EXTRA_HOME_X);
		}

		// Reads 0 if the platform dimension is not found, in which case no offset is applied.
		int statusHigh = getStatusBarHeight(ReminderActivity.this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
		Logger.debug("Fragment_life", "......... util.px2dip(location[1])" + new DensityUtil(ReminderActivity.this).px2dip(location[1]));
		if (fromType == 0) {
			cardImage.setImageResource(R.drawable.splash1);
		} else {
			cardImage.setImageResource(R.drawable.splash2);
		}
		// The top margin is y minus the status bar height. For example, y 300 with a 72-pixel
		// status bar gives a top margin of 228. Right and bottom margins are set to 0.
		setViewMargins(cardImage, location[0], location[1] - statusHigh, 0, 0);
		cardImage.setLayoutParams(params);
		cardImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper activityHelper = new ActivityHelper(ReminderActivity.this);
				// Type 0 stores "home" as "1" and sets homeGuideShown; any other type stores
				// "user" and sets userGuideShown, which lets callers skip the guide next time.
				if (fromType == 0) { // 从home页面进入
					activityHelper.putString("home", "1");
					AppState.homeGuideShown = true;
				} else {
					activityHelper.putString("user", "1");
					AppState.userGuideShown = true;
				}
				finish();
			}
		});
	}

	/**
	 * 
	 * 方法 : setViewMargins<br>
	 * 说明 : 设置view的margin属性<br>
	 * 参数 : @param v
	 * 参数 : @param left
	 * 参数 : @param top
	 * 参数 : @param right
	 * 参数 : @param bottom<br>
	 * 返回 : void<br>
	 * 异常 : <br>
	 */
	public void setViewMargins(View v, int left, int top, int right, int bottom) {
		// Only margin-capable layout params are changed; for any other kind the call does nothing
		// and the view keeps its position.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
			v.requestLayout();
		}
	}

	/**
	 * 
	 * 方法 : getStatusBarHeight<br>
	 * 说明 : 获取状态栏的高度<br>
	 * 参数 : @param context<br>
	 * 参数 : @return<br>
	 * 返回 : int<br>
	 * 异常 : <br>
	 */
	private int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's own status_bar_height dimension by name; a result of 0 means it
		// was not found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
