/*
 * A tile with a title, an icon and a description line that also serves as a count badge.
 * setNewCount writes a positive count into the description view and hides that view otherwise, and
 * it skips repeated equal values. The view saves its count and its children's states together in
 * one SavedState parcel and stops the framework from saving the children separately. On restore,
 * the children are restored first and the count is applied last.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 首页按钮组件。
 */
public class HomeButton extends LinearLayout {

	private TextView titleView;
	private TextView desView;
	private ImageView iconView;
	/**
	 * This starts at 0, so setNewCount(0) on a fresh tile changes nothing and any description text
	 * set earlier stays visible.
	 */
	private int newCount;

	/**
	 * 首页按钮组件创建函数。
	 * 
	 * @param context
	 *            Context实例。
	 */
	public HomeButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		AndroidUtils.inflateInto(R.layout.view_home_button2, context, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		titleView = (TextView) findViewById(R.id.tv_title);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		desView = (TextView) findViewById(R.id.tv_des);
	}

	/**
	 * 设置新内容数量。
	 * 
	 * @param count
	 *            内容数量。
	 */
	public void setNewCount(int count) {
		// Example: calling 3 and then 3 updates the view once. Calling 3 and then 0 hides the view
		// with INVISIBLE, keeping its space, but leaves the text "3" in place.
		if (newCount != count) {
			if (count <= 0) {
				desView.setVisibility(View.INVISIBLE);
			} else {
				desView.setText("" + count);
				desView.setVisibility(View.VISIBLE);
			}
			newCount = count;
		}
	}

	/**
	 * 设置数量文字显示大小。
	 * 
	 * @param size
	 *            数量文字显示大小。
	 */
	public void setCountTextSize(float size) {
		desView.setTextSize(size);
	}

	/**
	 * 设置数量显示背景颜色。
	 * 
	 * @param colorRes
	 *            数量显示背景颜色。
	 */
	public void setCountBackgroundColor(int colorRes) {
		// The description's background must be a GradientDrawable, or the cast fails. mutate()
		// gives this view its own copy, so other views sharing the drawable keep their colour.
		GradientDrawable ds = (GradientDrawable) desView.getBackground().mutate();
		ds.setColor(getResources().getColor(colorRes));
	}

	/**
	 * 设置数量显示的文字颜色。
	 * 
	 * @param color
	 *            数量显示的文字颜色。
	 */
	public void setCountTextColor(int color) {
		desView.setTextColor(color);
	}

	/**
	 * 设置按钮的主文字。
	 * 
	 * @param textRes
	 *            按钮的主文字。
	 */
	public void setButtonText(int textRes) {
		titleView.setText(textRes);
	}

	/**
	 * 设置按钮的次文字。
	 * 
	 * @param textRes
	 *            按钮的次文字。
	 */
	public void setButtonTextDes(int textRes) {
		// This writes to the same view as the count, so a later setNewCount with a new value
		// overwrites this text.
		desView.setText(textRes);
	}

	/**
	 * 设置按钮的主文字大小。
	 * 
	 * @param size
	 *            按钮的主文字大小。
	 */
	public void setButtonTextSize(float size) {
		titleView.setTextSize(size);
	}

	/**
	 * 设置按钮的主文字颜色。
	 * 
	 * @param color
	 *            按钮的主文字颜色。
	 */
	public void setButtonTextColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * 设置按钮的图标。
	 * 
	 * @param resId
	 *            按钮的图标资源ID。
	 */
	public void setButtonImageResource(int resId) {
		iconView.setImageResource(resId);
	}

	/**
	 * 获取按钮图标的坐标位置。
	 * 
	 * @return 按钮图标的坐标位置。
	 */
	public Rect getImageViewGlobalRect() {
		Rect r = new Rect();
		// Fills r with the visible part of the icon, in the coordinates of the root view.
		iconView.getGlobalVisibleRect(r);
		return r;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The children are saved into this parcel's own SparseArray because
		// dispatchSaveInstanceState below freezes only this view. Otherwise the children would
		// write into the shared container, where several tiles whose children have the same ids
		// would overwrite one another.
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.count = newCount;
		SparseArray<Parcelable> childStates = new SparseArray<Parcelable>();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).saveHierarchyState(childStates);
		}
		state.setChildStates(childStates);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable savedState) {
		// The state must come from onSaveInstanceState above, or the cast fails.
		SavedState state = (SavedState) savedState;
		super.onRestoreInstanceState(state.getSuperState());
		SparseArray childStates = state.getChildStates();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).restoreHierarchyState(childStates);
		}
		// This runs after the children are restored, so the count decides the description's text
		// and visibility last.
		setNewCount(state.count);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Only this view is frozen here; its children are saved by onSaveInstanceState.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	/**
	 * 存储组件的状态信息。
	 * 
	 */
	public static class SavedState extends BaseSavedState {

		/**
		 * SavedState创建函数。
		 * 
		 * @param superState
		 *            Parcelable实例。
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SparseArray childStates;
		private int count;
		/**
		 * Rebuilds the state from a parcel, using SparseArray's class loader to read the child
		 * states.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					@Override
					public HomeButton.SavedState createFromParcel(Parcel parcel) {
						return new HomeButton.SavedState(parcel,
								SparseArray.class.getClassLoader());
					}

					@Override
					public HomeButton.SavedState[] newArray(int size) {
						return new HomeButton.SavedState[size];
					}
				};

		/**
		 * Fields are read in the order writeToParcel writes them: the superclass state, then the
		 * count, then the child states.
		 */
		private SavedState(Parcel source, ClassLoader loader) {
			super(source);
			count = source.readInt();
			childStates = source.readSparseArray(loader);
		}

		/**
		 * 设置组件按钮的状态。
		 * 
		 * @param childStates
		 *            组件按钮的状态。
		 */
		public void setChildStates(SparseArray<Parcelable> childStates) {
			this.childStates = childStates;
		}

		/**
		 * 获取组件按钮的状态。
		 * 
		 * @return 组件按钮的状态。
		 */
		public SparseArray getChildStates() {
			return childStates;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(count);
			dest.writeSparseArray(childStates);
		}


	}

}
