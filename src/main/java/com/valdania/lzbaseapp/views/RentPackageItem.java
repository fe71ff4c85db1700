/*
 * Builds a horizontal row in code, with no layout file: a name text that takes all spare width and
 * a price text sized to its content, both at 16sp, each filled by its own setter.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One rent package of ViewRentPackagePanel: its name on the left and its price on the right.
 */
public class RentPackageItem extends LinearLayout {

	private TextView nameView;
	private TextView priceView;

	public RentPackageItem(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12dp is converted to pixels for the current screen and used on all four sides; at a
		// density of 2.0 this gives 24px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Width 0 with weight 1 gives the name whatever width the price leaves, which keeps the
		// price against the right edge.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		priceView = new TextView(context);
		priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPackageNmae(String name) {
		nameView.setText(name);
	}

	public void setPackagePrice(String price) {
		priceView.setText(price);
	}
}
