/*
 * Builds a busy indicator in code: a progress bar centred at the top, with a prompt text view
 * centred below it, on a padded solid background. The bar size, background and text colour can
 * come from the WaitView styleable. The defaults are a small bar, a black background and white
 * text. The children's state is collected into this view's own saved state rather than the
 * window-wide container, and restored the same way.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;

/**
 * 水平居中排列的，目前不支持定时取消
 */
public class WaitView extends RelativeLayout {
	
	/**
	 * 转轴
	 */
	protected ProgressBar progressBar;
	
	/**
	 * 提示文本
	 */
	protected TextView promptView;
	
	@SuppressLint("NewApi")
	public WaitView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	public WaitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public WaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public WaitView(Context context) {
		super(context);
		initView(context, null);
	}
	
	
	private void initView(Context context, AttributeSet attrs) {
		
		// 进度条样式：1为大号，否则为小号
		int prbStyleInt = 0;
		int backgroundColor = Color.BLACK;
		int textColor = Color.WHITE;
		if(null != attrs) {
			Theme theme = context.getTheme();
			TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.WaitView, 0, 0);
			try {
				// Attributes are read by position in R.styleable.WaitView: 0 is the bar size, 1
				// the background colour, 2 the text colour. Reordering the styleable changes which
				// value each read gets.
				prbStyleInt = typedArray.getInt(0, 0);
				backgroundColor = typedArray.getColor(1, Color.BLACK);
				textColor = typedArray.getColor(2, Color.WHITE);
			} finally {
				// Recycled in finally, so the TypedArray is returned even if a read throws.
				typedArray.recycle();
			}
		}
		setBackgroundColor(backgroundColor);
		// 16 dp of padding on every side, converted to pixels for the device's density.
		int padding = DimenUtils.dpToPx(context, 16.0F);
		setPadding(padding, padding, padding, padding);
		
		// Only the value 1 selects the large spinner; any other value, including the default 0,
		// gives the small one.
		if(prbStyleInt == 1) {
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		}
		else {
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		}
		
		// The fixed id lets the prompt be placed BELOW the bar, and it keys the bar's saved state.
		progressBar.setId(R.id.wait_pbv_id);
		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressLp.addRule(ALIGN_PARENT_TOP);
		progressLp.addRule(CENTER_HORIZONTAL);
		addView(progressBar, progressLp);
		
		promptView = new TextView(context);
		promptView.setId(R.id.wait_prompt_id);
		promptView.setTextColor(textColor);
		RelativeLayout.LayoutParams promptLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		promptLp.addRule(BELOW, progressBar.getId());
		promptLp.addRule(CENTER_HORIZONTAL);
		promptLp.topMargin = DimenUtils.dpToPx(context, 10.0F);
		addView(promptView, promptLp);
	}

	public void setPromptText(int resId) {
		promptView.setText(resId);
	}
	
	public void setPromptText(String text) {
		promptView.setText(text);
	}
	
	public void setPromptTextColor(int color) {
		promptView.setTextColor(color);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parentState = super.onSaveInstanceState();
		WaitSavedState waitState = new WaitSavedState(parentState);
		SparseArray<Parcelable> map = new SparseArray<Parcelable>();
		
		// Each child saves into this map under its own id, and the map travels inside this view's
		// saved state.
		for(int i=0; i<getChildCount(); i++) {
			getChildAt(i).saveHierarchyState(map);
		}
		waitState.setChildStates(map);
		return waitState;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast requires the state saved by this class or a subclass.
		WaitSavedState waitState = (WaitSavedState)state;
		super.onRestoreInstanceState(waitState.getSuperState());
		
		SparseArray<Parcelable> map = waitState.getChildStates();
		for(int i=0; i<getChildCount(); i++) {
			getChildAt(i).restoreHierarchyState(map);
		}
	}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Freezing only this view keeps the children out of the shared container, where their
		// fixed ids would clash between two WaitViews. onSaveInstanceState saves their state
		// instead.
		dispatchFreezeSelfOnly(container);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	
	public static class WaitSavedState extends View.BaseSavedState {

		private SparseArray childStates;
		
		public WaitSavedState(Parcelable superState) {
			super(superState);
		}
		
		/**
		 * Reads the parent's data, then the child map with the given class loader, in the order
		 * writeToParcel writes them.
		 */
		protected WaitSavedState(Parcel source, ClassLoader loader) {
			super(source);
			childStates = source.readSparseArray(loader);
		}
		
		public void setChildStates(SparseArray<Parcelable> childStates) {
			this.childStates = childStates;
		}

		public SparseArray getChildStates() {
			return childStates;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeSparseArray(childStates);
		}
		
		public static final Parcelable.Creator<WaitSavedState> CREATOR = new Parcelable.Creator<WaitView.WaitSavedState>() {

			@Override
			public WaitSavedState createFromParcel(Parcel source) {
				// Uses the framework class loader, which can load the saved-state classes of
				// framework views such as TextView and ProgressBar.
				return new WaitSavedState(source, SparseArray.class.getClassLoader());
			}

			@Override
			public WaitSavedState[] newArray(int size) {
				return new WaitSavedState[size];
			}
			
		};
	}
}
