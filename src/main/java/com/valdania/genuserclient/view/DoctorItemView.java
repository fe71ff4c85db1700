/*
 * A doctor row built in code with a single name text view, left-aligned and vertically centered
 * inside padding taken from a dimension resource horizontally and 12dp vertically; bind stores the
 * doctor for getDoctorInfo and shows its name.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;

public class DoctorItemView extends RelativeLayout {


	private TextView nameView;

	private DoctorInfo doctorInfo;

	public DoctorInfo getDoctorInfo() {
		return this.doctorInfo;
	}

	public DoctorItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		int hPadding = getResources().getDimensionPixelSize(
				R.dimen.act_h_margin);
		int vPadding = DimenUtils.dpToPx(context, 12);
		this.setPadding(hPadding, vPadding, hPadding, vPadding);
		nameView = new TextView(context);
		nameView.setId(R.id.doctor_item_txt_id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameView.setLayoutParams(params);
		addView(nameView);
	}

	public void bind(DoctorInfo doctorInfo) {
		// A null doctor is ignored, so the previous doctor and name stay.
		if (this.nameView != null && doctorInfo != null) {
			this.doctorInfo = doctorInfo;
			nameView.setText(this.doctorInfo.getDoctorName());
		}
	}

}
