/*
 * Shows a hospital name as a pressable list row; bind sets the name and keeps the HospitalInfo for
 * getHospitalInfo.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.util.AndroidUtils;

public class HospitalItemView extends LinearLayout {

	private TextView nameText;

	private HospitalInfo hospitalInfo;

	public HospitalItemView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		AndroidUtils.inflateAppend(R.layout.view_hos_item, context, this);

		setBackgroundResource(R.drawable.general_press_selector);

		nameText = (TextView) findViewById(R.id.tv_hos_name);

	}

	public void bind(HospitalInfo hospitalInfo) {
		// A null hospital leaves the name text and the stored hospital from the previous bind
		// unchanged.
		if (hospitalInfo != null) {

			nameText.setText(hospitalInfo.getHospitalName());

			this.hospitalInfo = hospitalInfo;
		}
	}

	public HospitalInfo getHospitalInfo() {
		return hospitalInfo;
	}
}
