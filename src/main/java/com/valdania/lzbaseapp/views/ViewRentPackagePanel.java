/*
 * A vertical list of rental package options, with one RentPackageItem per ComboRent showing its
 * name and its price over its days. setPackages marks one item as pressed at the start: the one
 * whose id matches the combo passed to setComboRentInfo, or the first item when none was passed. A
 * click clears the pressed and selected state of every item, selects the tapped one and reports it
 * to the listener with its view id.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdania.api.model.ComboRent;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 租赁套餐选项面板。
 */
public class ViewRentPackagePanel extends LinearLayout {

	private OnChildClickListener onButtonClickListener;
	private ComboRent comboRentInfo;
	private int count;
	/**
	 * This holds only the items created by the latest setPackages call.
	 */
	List<RentPackageItem> buttons;

	public void setOnButtonClickListener(OnChildClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	@SuppressLint("NewApi")
	public ViewRentPackagePanel(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	@SuppressLint("NewApi")
	public ViewRentPackagePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewRentPackagePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewRentPackagePanel(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * This must be called before setPackages to affect which item starts pressed.
	 */
	public void setComboRentInfo(ComboRent comboRentInfo) {
		this.comboRentInfo = comboRentInfo;
	}

	private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		return params;
	}

	private RentPackageItem createPackageItem(int id) {
		RentPackageItem bt = new RentPackageItem(getContext());
		bt.setOnClickListener(clickListener);
		bt.setPackageNmae("");
		bt.setPackagePrice("");
		bt.setId(id);
		bt.setBackgroundResource(R.drawable.lease_package_selector);
		return bt;
	}

	public void setPackages(ArrayList<ComboRent> packages) {
		// A null list leaves the panel as it is. Items from any call are appended after the views
		// already present, while buttons is replaced with only the new items.
		if (packages == null) {
			return;
		}
		this.count = packages.size();
		buttons = new ArrayList<RentPackageItem>();
		// View ids count from 1 in list order, so the listener receives 1 for the first package
		// and 2 for the second.
		int id = 1;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = this.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels.
			params.setMargins(20, 10, 20, 10);

			RentPackageItem bt = createPackageItem(id++);
			ComboRent combo = packages.get(i);
			bt.setTag(combo);
			bt.setPackageNmae(combo.getName());
			// For example, a price of 30 and 7 days give "30元/7天".
			bt.setPackagePrice(String.format("%s元/%s天", combo.getPrice(), combo.getDays()));
			buttons.add(bt);
			bt.setOnClickListener(clickListener);

			if (comboRentInfo == null) {
				if (i == 0) {
					bt.setPressed(true);
				}
			} else if (comboRentInfo.getId() == combo.getId()) {
				bt.setPressed(true);
			}
			addView(bt, params);
		}
	}

	// 按钮点的监听
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener set, taps change nothing, not even the selection.
			if (onButtonClickListener != null) {
				for (RentPackageItem b : buttons) {
					b.setSelected(false);
					b.setPressed(false);
				}
				 
				v.setSelected(true);
				
				onButtonClickListener.onItemClick(ViewRentPackagePanel.this, v, v.getId());
			}
		}
	};

}
