/*
 * A clickable row with an icon and a label that switches between a checked and an unchecked look
 * on each tap. It holds two drawables and two text colors, one of each per state, and each change
 * of the checked flag goes through updateIcon and updateTextColor so the visible look matches it.
 * setChecked notifies the registered listener only when the flag actually changes. The flag
 * survives instance-state saving through a private SavedState, while the child views are kept out
 * of separate per-child saving.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.SavedHierarchyState;

public class CheckableAudioView extends RelativeLayout implements View.OnClickListener {
	private ImageView iconView;
	private TextView textView;
	private Drawable uncheckedDrawable;
	private Drawable checkedDrawable;
	private int uncheckedTextColor;
	private int checkedTextColor;
	private int textSize;

	/**
	 * Starts false, so a new view shows the unchecked drawable and color set in initAttributes.
	 */
	private boolean checked;

	private CheckableAudioView.OnCheckedStateChangedListener listener;

	public interface OnCheckedStateChangedListener {
		void onCheckedStateChanged(View cell, boolean newCheckedState);
	}

	public CheckableAudioView(Context context) {
		super(context);
		initLayout(context);
		// initLayout has to run first because initAttributes writes into the icon and text views
		// it looks up.
		initAttributes(context, null);
	}

	private void initLayout(Context context) {
		this.setClickable(true);
		// Gravity.START follows the layout direction and exists from API 14; older devices fall
		// back to LEFT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		} else {
			this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		AndroidUtils.inflateAppend(R.layout.view_audio, context, this);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		textView = (TextView) findViewById(R.id.tv_text);
		setOnClickListener(this);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		Resources res = context.getResources();
		uncheckedDrawable = res.getDrawable(R.drawable.audio_unchecked);
		checkedDrawable = res.getDrawable(R.drawable.audio_checked);
		uncheckedTextColor = res.getColor(R.color.text_color_1);
		checkedTextColor = res.getColor(R.color.text_color_blueandgreen);
		// The default size is 12sp converted to pixels, which is why it is applied below with
		// COMPLEX_UNIT_PX rather than as sp, so it is not scaled a second time.
		textSize = DimenUtils.spToPx(context,12);

		// The constructor here passes null, so the defaults from resources stay; with attributes,
		// indices 0 to 4 of the CustomAudio styleable override them, and recycle in finally
		// releases the array even if a read throws.
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomAudio);
			try {
				uncheckedDrawable = arr.getDrawable(0);
				checkedDrawable = arr.getDrawable(1);
				uncheckedTextColor = arr.getColor(2, uncheckedTextColor);
				checkedTextColor = arr.getColor(3, checkedTextColor);
				textSize = arr.getColor(4, textSize);
			} finally {
				arr.recycle();
			}
		}

		iconView.setImageDrawable(uncheckedDrawable);
		textView.setTextColor(uncheckedTextColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Each drawable and color setter stores the value and repaints at once only if the value
	 * belongs to the current state; otherwise it first shows at the next state change.
	 */
	public void setUncheckedDrawable(Drawable val) {
		this.uncheckedDrawable = val;
		if (!checked) {
			iconView.setImageDrawable(val);
		}
	}

	public void setCheckedDrawable(Drawable val) {
		this.checkedDrawable = val;
		if (checked) {
			iconView.setImageDrawable(val);
		}
	}

	public void setUncheckedTextColor(int val) {
		this.uncheckedTextColor = val;
		if (!checked) {
			textView.setTextColor(val);
		}
	}

	public int getUncheckedTextColor() {
		return this.uncheckedTextColor;
	}

	public void setCheckedTextColor(int color) {
		this.checkedTextColor = color;
		if (checked) {
			textView.setTextColor(color);
		}
	}

	public int getCheckedTextColor() {
		return this.checkedTextColor;
	}

	private void updateIcon() {
		if (checked) {
			iconView.setImageDrawable(checkedDrawable);
		} else {
			iconView.setImageDrawable(uncheckedDrawable);
		}
	}

	private void updateTextColor() {
		if (checked) {
			textView.setTextColor(checkedTextColor);
		} else {
			textView.setTextColor(uncheckedTextColor);
		}
	}

	public void setOnCheckedStateChangedListener(
			CheckableAudioView.OnCheckedStateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Setting the current value again does nothing and fires no callback; on a change, the icon
	 * and color are updated before the listener runs, so the listener already sees the new look.
	 */
	public void setChecked(boolean val) {
		if (val != checked) {
			checked = val;
			updateIcon();
			updateTextColor();
			if (listener != null) {
				listener.onCheckedStateChanged(this, val);
			}
		}
	}

	public void setText(String s) {
		textView.setText(s);
	}

	public float getTextSize() {
		return textView.getTextSize();
	}

	// save instance state...
	@Override
	protected void dispatchSaveInstanceState(
			SparseArray<Parcelable> container) {
		// Only this view's own state is frozen, so the inner icon and text views are not saved or
		// restored by id on their own.
		this.dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		this.dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superSt = super.onSaveInstanceState();
		SavedState st = new SavedState(superSt);
		st.setChecked2(checked);
		st.saveHierarchy(this);
		return st;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Restoring sets the flag directly instead of through setChecked, so the listener is not
		// called for a restored state.
		SavedState st = (SavedState) state;
		super.onRestoreInstanceState(st.getSuperState());
		this.checked = st.isChecked();
		updateIcon();
		updateTextColor();
	}

	@Override
	public void onClick(View v) {
		// Each tap flips the state, which through setChecked also fires the listener.
		this.setChecked(!checked);
	}

	// save instance state stuff...

	private static class SavedState extends SavedHierarchyState {
		private boolean checked;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			// Reads the flag at the same position writeToParcel writes it, after the superclass
			// data, as 1 for checked and 0 otherwise.
			this.checked = (in.readInt() == 1);
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked2(boolean val) {
			this.checked = val;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(checked ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
