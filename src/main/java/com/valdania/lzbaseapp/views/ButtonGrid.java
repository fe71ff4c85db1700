/*
 * An abstract grid of HomeButton tiles laid out in horizontal rows of columnCount. Each tile is
 * the screen width divided by the column count wide, and 45% of that tall. While the constructor
 * runs, buildGrid calls the subclass's setupViews, then reads the id, title, description and icon
 * arrays index by index. One shared listener reads each tile's Integer tag and passes it to the
 * subclass's onItemClick.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public abstract class ButtonGrid extends LinearLayout {

	/**
	 * These are parallel arrays: entry i of each describes tile i. The length of textIds sets the
	 * tile count, so ids, iconIds and textDesIds must be at least that long.
	 */
	int[] textIds = null;
	int[] textDesIds = null;
	int[] iconIds = null;
	int[] ids = null;

	/**
	 * Field initializers run after the superclass constructor and before buildGrid is called, so
	 * this 2 and clickListener are already set while the grid is built.
	 */
	private int columnCount = 2;
	/**
	 * Zero means unset for these style fields, because createButton applies each one only when it
	 * is above zero. Since the grid is built inside the constructor, values set after construction
	 * reach the tiles only if setupViews had already set them.
	 */
	private int countTextColor;
	private float countTextSize;
	private int countBackgroundColor;
	private float buttonTextSize;
	private int buttonTextColor;
	private int selectedDrawable;

	@SuppressLint("NewApi")
	public ButtonGrid(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		buildGrid();
	}

	@SuppressLint("NewApi")
	public ButtonGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildGrid();
	}

	public ButtonGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildGrid();
	}

	public ButtonGrid(Context context) {
		super(context);
		buildGrid();
	}

	public void setText_ids(int[] textIds) {
		this.textIds = textIds;
	}

	public void setTextDes_ids(int[] textDesIds) {
		this.textDesIds = textDesIds;
	}

	public void setIcon_ids(int[] iconIds) {
		this.iconIds = iconIds;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	/**
	 * 设置数量文字大小。
	 * 
	 * @param size
	 *            数量文字大小。
	 */
	public void setCountTextSize(float size) {
		this.countTextSize = size;
	}

	/**
	 * 获取数量文字大小。
	 * 
	 * @return 数量文字大小。
	 */
	public float getCountTextSize() {
		return this.countTextSize;
	}

	/**
	 * 设置数量文字颜色。
	 * 
	 * @param color
	 *            数量文字颜色。
	 */
	public void setCountTextColor(int color) {
		this.countTextColor = color;
	}

	/**
	 * 获取数量文字颜色。
	 * 
	 * @return 数量文字颜色。
	 */
	public int getCountTextColor() {
		return this.countTextColor;
	}

	/**
	 * 设置数量背景颜色。
	 * 
	 * @param countBackgroundColor
	 *            数量背景颜色资源ID。
	 */
	public void setCountBackgroundColor(int countBackgroundColor) {
		this.countBackgroundColor = countBackgroundColor;
	}

	/**
	 * 设置按钮标题字体大小。
	 * 
	 * @param buttonTextSize
	 *            按钮标题字体大小。
	 */
	public void setButtonTextSize(float buttonTextSize) {
		this.buttonTextSize = buttonTextSize;
	}

	/**
	 * 获取按钮标题字体大小。
	 * 
	 * @return 按钮标题字体大小。
	 */
	public float getButtonTextSize() {
		return this.buttonTextSize;
	}

	/**
	 * 设置按钮标题字体颜色。
	 * 
	 * @param buttonTextColor
	 *            按钮标题字体颜色。
	 */
	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	/**
	 * 获取按钮标题字体颜色。
	 * 
	 * @return 按钮标题字体颜色。
	 */
	public int getButtonTextColor() {
		return buttonTextColor;
	}

	/**
	 * 设置每行的按钮数。
	 * 
	 * @param count
	 *            每行的按钮数。
	 */
	public void setColumnCount(int count) {
		// Counts below 1 are clamped to 1, so the width division in buildGrid never divides by
		// zero. The value takes effect only on a later buildGrid run.
		if (count < 1) {
			columnCount = 1;
		} else {
			columnCount = count;
		}
	}

	/**
	 * 设置按钮按下时的背景。
	 * 
	 * @param resId
	 *            按钮按下时的背景资源ID。
	 */
	public void setSelectedDrawable(int resId) {
		this.selectedDrawable = resId;
	}

	/**
	 * Example: on a screen 1080 pixels wide with 2 columns, each tile is 540 × 243 pixels. With 5
	 * titles, tiles 0–1 form the first row, 2–3 the second and 4 the third, because a new row
	 * starts whenever i % columnCount is 0.
	 */
	void buildGrid() {
		setupViews();
		setOrientation(LinearLayout.VERTICAL);

		// 获取屏幕的大小
		Point point = new Point();
		AndroidUtils.getScreenSize(getContext(), point);
		// 获得按钮的宽度
		int width = point.x / columnCount;
		// 按钮的高度
		int height = (int) (0.45f * width);

		LinearLayout lineLayout = null;

		for (int i = 0; i < textIds.length; i++) {
			// On i == 0 the condition is always true, so lineLayout is never null when a tile is
			// added.
			if (i % columnCount == 0) {
				lineLayout = getContainer(); // 创建新的一行
				addRow(lineLayout); // 添加行
			}

			LinearLayout.LayoutParams params = createLayoutParams(width, height);
			HomeButton bt = createButton(ids[i], iconIds[i], textIds[i], textDesIds[i]);
			bt.setOnClickListener(clickListener);
			// The click listener reads this tag, not the view id, although both hold ids[i].
			bt.setTag(ids[i]);
			lineLayout.addView(bt, params);
		}
	}

	private void addRow(LinearLayout lineLayout) {
		addView(lineLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private LinearLayout getContainer() {
		LinearLayout lineLayout = new LinearLayout(getContext());

		lineLayout.setOrientation(LinearLayout.HORIZONTAL);

		return lineLayout;
	}

	private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width,
				height);
	}

	private HomeButton createButton(int id, int iconDrawbleResId,
			int textResId, int textDesId) {
		HomeButton bt = new HomeButton(getContext());
		bt.setOnClickListener(clickListener);
		bt.setButtonText(textResId);
		bt.setButtonTextDes(textDesId);

		// Each optional style below is applied only when its field is greater than zero.
		if (buttonTextColor > 0) {
			bt.setButtonTextColor(buttonTextColor);
		}
		if (buttonTextSize > 0) {
			bt.setButtonTextSize(buttonTextSize);
		}
		bt.setButtonImageResource(iconDrawbleResId);
		bt.setId(id);
		bt.setClickable(true);
		bt.setBackgroundResource(R.drawable.general_press_selector);

		if (countTextColor > 0) {
			bt.setCountTextColor(countTextColor);
		}

		if (countTextSize > 0) {
			bt.setCountTextSize(countTextSize);
		}

		if (countBackgroundColor > 0) {
			bt.setCountBackgroundColor(countBackgroundColor);
		}

		// A two-state background replaces the general press selector set above. The not-pressed
		// state uses the transparent drawable, and every other state falls through to the empty
		// state set, which shows the selected drawable.
		if (selectedDrawable > 0) {
			StateListDrawable stateDrawable = new StateListDrawable();
			Drawable pressedDrawable = getResources().getDrawable(selectedDrawable);
			Drawable normalDrawable = getResources().getDrawable(
					R.drawable.transparent_drawable2);
			stateDrawable.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);
			stateDrawable.addState(new int[] { }, pressedDrawable);
			bt.setBackgroundDrawable(stateDrawable);
		}

		return bt;
	}

	// 按钮点的监听
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold an Integer; buildGrid stores the boxed ids[i] there.
			int id = (Integer) v.getTag();
			onItemClick(id);
		}
	};

	/**
	 * This is called first inside buildGrid during construction, before the subclass's own field
	 * initializers have run, so it cannot rely on them.
	 */
	protected abstract void setupViews();

	/**
	 * 按钮点击时触发。
	 * 
	 * @param buttonId
	 *            按钮ID。
	 */
	protected abstract void onItemClick(int buttonId);

}
