/*
 * Builds a toolbar in code, with a navigation image on the left and a title text to its right,
 * both centred vertically. Every constructor first creates the two children and then, except the
 * context-only one, overrides their defaults from XML attributes. That order matters because
 * applyAttributes writes straight into those children. Callers can later swap the icon or title
 * and register one click listener that both children share.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.StringUtils;

public class CustomToolbar extends RelativeLayout {

	private TextView titleView;
	private ImageView navIconView;

	@SuppressLint("NewApi")
	public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// The child views must exist before applyAttributes runs, since it writes to titleView and
		// navIconView directly.
		initViews(context);
		applyAttributes(context, attrs);
	}

	public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		applyAttributes(context, attrs);
	}

	/**
	 * With no AttributeSet, the toolbar keeps the default back icon, white title text and an empty
	 * title.
	 */
	public CustomToolbar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		Resources res = context.getResources();
		navIconView = new ImageView(context);
		navIconView.setId(R.id.nav_icon_view_id);
		RelativeLayout.LayoutParams lparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparms.addRule(RelativeLayout.CENTER_VERTICAL);
		navIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		navIconView.setImageResource(R.drawable.back_white_all);
		addView(navIconView, lparms);

		titleView = new TextView(context);
		titleView.setId(R.id.nav_title_view_id);
		// The dimension is read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again as
		// sp.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.tz_toolbar));
		titleView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lparms2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is anchored by the icon's id, which is why the icon gets a fixed id before
		// this rule is added.
		lparms2.addRule(RelativeLayout.RIGHT_OF, navIconView.getId());
		lparms2.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(titleView, lparms2);
	}

	void applyAttributes(Context context, AttributeSet attrs) {
		// Default style attribute and resource are both 0 here, so only the XML attributes and the
		// theme supply values.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomToolbar, 0, 0);
		try {
			// styleable indices: 0 title color, 1 nav icon, 2 nav icon enabled, 3 title enabled, 4 title
			int titleColor = ta.getColor(0, Color.WHITE);
			titleView.setTextColor(titleColor);
			String title = ta.getString(4);
			// A missing or blank title leaves the current text, which is empty right after
			// initViews.
			if (!StringUtils.isBlank(title)) {
				titleView.setText(title);
			}

			// Only a supplied drawable replaces the default back icon.
			if (ta.getDrawable(1) != null) {
				navIconView.setImageDrawable(ta.getDrawable(1));
			}
			// Both flags default to true, so they can only hide a child, never show one again.
			boolean enableNavIcon = ta.getBoolean(2, true);
			if (!enableNavIcon) {
				navIconView.setVisibility(View.GONE);
			}
			boolean enableTitle = ta.getBoolean(3, true);
			if (!enableTitle) {
				titleView.setVisibility(View.GONE);
			}
		} finally {
			// Recycling in finally returns the TypedArray even if one of the reads throws.
			ta.recycle();
		}
	}

	public void setNavIcon(int resId) {
		// A resource id of 0 hides the icon; any later non-zero id makes it visible again.
		if (resId == 0) {
			navIconView.setVisibility(View.GONE);
		} else {
			navIconView.setVisibility(View.VISIBLE);
			navIconView.setImageResource(resId);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	/**
	 * Both children get the same listener, so tapping the title acts like tapping the icon, and
	 * null clears both.
	 */
	public void setOnNavIconClickListener(OnClickListener onClickListener) {
		navIconView.setOnClickListener(onClickListener);
		titleView.setOnClickListener(onClickListener);
	}

}
