/*
 * Renders one row of a fetal development table. The constructor calls init, which inflates the row
 * layout into this view and caches its five text views; bind then copies one record's month,
 * length, weight and description into them and shows or hides the heart-monitor label.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.FetalDevelopmentItem;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;

public class BabyRecordItemView extends LinearLayout {

	private TextView heartMonitorText;
	private TextView monthsText;
	private TextView heightText;
	private TextView weightText;
	private TextView developmentText;

	public BabyRecordItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Must run before bind, since bind writes through the cached views; the constructor already
	 * calls it.
	 */
	public void init() {
		AndroidUtils.inflateInto(R.layout.list_table_item, getContext(), this);
		heartMonitorText = (TextView) findViewById(R.id.lorralor_monitor);
		monthsText = (TextView) findViewById(R.id.tv_months);
		heightText = (TextView) findViewById(R.id.tv_baby_height_val);
		weightText = (TextView) findViewById(R.id.tv_baby_weight_val);
		developmentText = (TextView) findViewById(R.id.tv_baby_development_val);
	}

	public void bind(FetalDevelopmentItem itemData) {
		// Only a flag of exactly 1 shows the heart-monitor label. Any other value
		// hides it but keeps its space.
		if (itemData.getHeartMonitorFlag() != 1) {
			heartMonitorText.setVisibility(INVISIBLE);
		} else {
			heartMonitorText.setVisibility(VISIBLE);
		}
		monthsText.setText(itemData.getPregnancyMonth());
		heightText.setText(itemData.getLength());
		weightText.setText(itemData.getWeight());
		developmentText.setText(itemData.getInfo());
	}
}
