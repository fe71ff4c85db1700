/*
 * Shows one family member in a selectable list: name, age, masked ID card number, nationality,
 * masked phone number and a selected marker. init inflates the row and caches its views; bind
 * fills them from a PatientInfo and keeps it for getPatientInfo.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

import java.util.Calendar;

public class FamilyMemberItemView extends RelativeLayout {

	/**
	 * Static, so the first view creates one Calendar and every later instance shares it.
	 */
	private static Calendar calendar;

	private TextView nameText;
	private TextView pageText;
	private TextView idCardText;
	private TextView nationText;

	private TextView phoneText;

	private ImageView selectedIcon;
	private PatientInfo patientInfo;

	public FamilyMemberItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		AndroidUtils.inflateAppend(R.layout.familymember_item, getContext(),
				this);

		nameText = (TextView) findViewById(R.id.pname_txt);
		pageText = (TextView) findViewById(R.id.page_txt);
		idCardText = (TextView) findViewById(R.id.idCard_txt);
		nationText = (TextView) findViewById(R.id.nation_txt);
		phoneText = (TextView) findViewById(R.id.memberphone_txt);

		selectedIcon = (ImageView) findViewById(R.id.iv_selected);
	}

	public void bind(PatientInfo patientInfo) {
		// Stored before the null check; a null patient clears the stored value and leaves the
		// views as they were.
		this.patientInfo = patientInfo;
		if (this.patientInfo != null) {
			Resources res = getContext().getResources();
			nameText.setText(patientInfo.getPatientName());
			String pageStr = res.getString(R.string.text_patient_age);
			// The age goes into a string resource template, and the result is parsed as HTML so
			// markup in that resource is rendered.
			pageStr = String.format(pageStr, patientInfo.getAge());
			pageText.setText(Html.fromHtml(pageStr));
			idCardText.setText(StringUtils.maskString(this.patientInfo.getIdCard(), 4, 4, '*'));
			nationText.setText(this.patientInfo.getNational());
			phoneText.setText(StringUtils.maskString(this.patientInfo.getPatientMobile(), 3, 3, '*'));
			
			if(patientInfo.isSelected()){
				selectedIcon.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the row does not shift
				// when selection changes.
				selectedIcon.setVisibility(View.INVISIBLE);
			}

		}
	}

	public PatientInfo getPatientInfo() {
		return patientInfo;
	}

}
