/*
 * Extends the library menu bar with text-only items styled from app resources. init loads a normal
 * color, a selected color and a pixel text size once, and sets the underline in the selected
 * color. addTextItem builds each TextView in the normal color, and onItemSelected recolors an item
 * when the base class selects or deselects it.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.widget.HorizontalScrollMenuBar;

public class HorizontalScrollMenuBarEx extends HorizontalScrollMenuBar {

	private int selectedColor2;

	private int normalColor2;

	private int textSize;

	public HorizontalScrollMenuBarEx(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public HorizontalScrollMenuBarEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HorizontalScrollMenuBarEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalScrollMenuBarEx(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Resources r = getResources();
		selectedColor2 = r.getColor(R.color.text_color_red);
		normalColor2 = r.getColor(R.color.text_color_1);
		textSize = r.getDimensionPixelSize(R.dimen.text_size_1);
		
		setUnderlineResource(R.color.text_color_red);
	}

	public void addTextItem(int stringResId) {
		TextView tv = new TextView(getContext());
		tv.setText(stringResId);
		tv.setTextColor(normalColor2);
		// COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
		// dimension to pixels; the default sp unit would scale it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setGravity(Gravity.CENTER);
		addMenuItem(tv);
	}

	@Override
	protected void onItemSelected(int index, boolean selected) {
		super.onItemSelected(index, selected);
		// The cast requires every menu item to be a TextView, like those addTextItem makes; any
		// other kind of item view would throw ClassCastException here.
		TextView tv = (TextView) getMenuItemViewList().get(index);
		if (!selected) {
			tv.setTextColor(normalColor2);
		} else {
			tv.setTextColor(selectedColor2);
		}
	}
}
