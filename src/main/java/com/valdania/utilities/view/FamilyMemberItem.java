/*
 * Displays one family member row with name, age, masked ID card, nationality, masked phone and a
 * selection mark. bindData copies a PatientInfo into the inflated views, and getPatientInfo
 * returns the last object bound, null included.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.PatientInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

import java.util.Calendar;

public class FamilyMemberItem extends RelativeLayout {
	private TextView ageText;
	private TextView nationText;
	private TextView idCardText;
	private TextView phoneText;
	private PatientInfo patientInfo;
	private TextView nameText;
	private ImageView selectedIcon;
	/**
	 * Static, so it is created once by the first constructor call and shared by every instance.
	 */
	private static Calendar calendar;
	
	public FamilyMemberItem(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		if (calendar == null)
			calendar = Calendar.getInstance();
		Context c = getContext();
		AndroidUtils.inflateAppend(R.layout.view_family_member_item, c, this);
		nameText = (TextView)findViewById(R.id.pname_txt);
		ageText = (TextView)findViewById(R.id.page_txt);
		idCardText = (TextView)findViewById(R.id.idCard_txt);
		nationText = (TextView)findViewById(R.id.nation_txt);
		phoneText = (TextView)findViewById(R.id.memberphone_txt);
		selectedIcon = (ImageView)findViewById(R.id.iv_selected);
	}
	
	public void bindData(PatientInfo data) {
		patientInfo = data;		
		// With null data the views keep whatever the previous bind showed.
		if (patientInfo != null) {
			Resources r = getContext().getResources();
			nameText.setText(data.getPatientName());
			
			// The age goes into a format string resource and the result is parsed as HTML, so the
			// resource may carry markup such as styling tags.
			String ageInfo = String.format(r.getString(R.string.text_patient_age), data.getAge());
			ageText.setText(Html.fromHtml(ageInfo));
			// The ID card is masked with the counts 4 and 4 and '*', while the phone below uses 3
			// and 3.
			idCardText.setText(StringUtils.maskString(patientInfo.getIdCard(), 4, 4, '*'));
			nationText.setText(patientInfo.getNational());
			// 脱敏手机号
			phoneText.setText(StringUtils.maskString(patientInfo.getPatientMobile(), 3, 3, '*'));
			
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between selected and unselected members.
			if (data.isSelected())
				selectedIcon.setVisibility(View.VISIBLE);
			else
				selectedIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	public PatientInfo getPatientInfo() {
		return this.patientInfo;
	}
}
