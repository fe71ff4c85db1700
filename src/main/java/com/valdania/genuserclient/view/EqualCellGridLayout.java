/*
 * A grid that makes every child one equal cell: before a draw, if its own size changed, it divides
 * its width by the column count and its height by the row count and writes that size into each
 * child's layout params.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class EqualCellGridLayout extends GridLayout implements
		ViewTreeObserver.OnPreDrawListener {
	public EqualCellGridLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor registers the listener, so resizing works however the view is created.
		registerPreDrawListener();
	}

	public EqualCellGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerPreDrawListener();
	}

	public EqualCellGridLayout(Context context) {
		super(context);
		registerPreDrawListener();
	}

	private void registerPreDrawListener() {
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(this);
	}

	private int lastWidth;
	private int lastHeight;

	@Override
	public boolean onPreDraw() {
		int width = this.getWidth();
		int height = this.getHeight();
		// Size unchanged: let the draw proceed
		if (width == lastWidth && height == lastHeight)
			return true;
		// The size is recorded before resizing, so after the relayout the next pre-draw sees no
		// change and lets drawing proceed. With width 300 and 3 columns each child is 100 wide,
		// and integer division drops remainders, so 301 also gives 100. Both start at 0, so a grid
		// still sized 0 by 0 is drawn without resizing.
		lastWidth=width;
		lastHeight=height;
		int columnCount = this.getColumnCount();
		int rowCount = this.getRowCount();
		int colWidth = width / columnCount;
		int rowHeight = height / rowCount;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			params.height = rowHeight;
			params.width = colWidth;
			child.setLayoutParams(params);
		}
		// Skip this draw pass so the resized cells are laid out first
		return false;
	}
}
