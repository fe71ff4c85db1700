/*
 * A horizontal bar, inflated from a layout, with a check box that starts checked and two text
 * views. Clicking the check box toggles it. Clicking the right text forwards to the listener set
 * by setOnButtonClickListener with index 1; the left text shares the click handler but triggers
 * nothing. State for the whole subtree is saved in one SavedHierarchyState instead of per child.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CustomCheckbox;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.SavedHierarchyState;

public class RegOrderNoticeBar extends LinearLayout {

	private TextView rightText;
	private TextView leftText;
	private CustomCheckbox checkBox;
	/**
	 * May be null, and clicks are then ignored.
	 */
	private OnChildClickListener buttonClickListener;
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The left text also routes here but fails the v == rightText test, so only the right
			// text notifies, with child index 1.
			if(buttonClickListener != null && v == rightText){
				buttonClickListener.onItemClick(RegOrderNoticeBar.this, v, 1);
			}
		}
	};
	
	public void setOnButtonClickListener(OnChildClickListener listener){
		buttonClickListener = listener;
	}

	@SuppressLint("NewApi")
	public RegOrderNoticeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public RegOrderNoticeBar(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews(context);
	}

	public RegOrderNoticeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RegOrderNoticeBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The inflated layout must contain views with these ids, since the casts and listener
		// calls below use them directly.
		AndroidUtils.inflateAppend(R.layout.view_reg_order_help, context, this);
		checkBox = (CustomCheckbox) findViewById(R.id.iv_checked);
		checkBox.setCheckedState(true);
		rightText = (TextView) findViewById(R.id.tv_text2);
		leftText = (TextView) findViewById(R.id.tv_text1);
		leftText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);
		checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the state by hand on each click.
				checkBox.setCheckedState(!checkBox.isChecked());
			}
		});
	}
	
	public boolean isChecked() {
		return checkBox.isChecked();
	}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Children do not save into the shared container, so several bars with the same inflated
		// child ids cannot overwrite one another's state; the bar's own saved state covers the
		// subtree.
		dispatchFreezeSelfOnly(container);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// The library state object is given the whole subtree here, and restoring expects this
		// same state class back.
		SavedHierarchyState ss = new SavedHierarchyState(super.onSaveInstanceState());
		ss.saveHierarchy(this);
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state was produced by onSaveInstanceState above.
		SavedHierarchyState ss = (SavedHierarchyState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		ss.restoreHierarchy(this);
	}
	
	public void setLeftText(int resId) {
		leftText.setText(resId);
	}
	
	public void setLeftText(String text) {
		leftText.setText(text);
	}
	
	public void setRightText(int resId) {
		rightText.setText(resId);
	}
	
	public void setRightText(String text) {
		rightText.setText(text);
	}
	
	public void setCheckedState(boolean checked) {
		checkBox.setCheckedState(checked);
	}

}
