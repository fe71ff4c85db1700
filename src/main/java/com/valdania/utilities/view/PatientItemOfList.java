/*
 * Renders a patient as a list row with name, age, gender, nationality, masked ID card and masked
 * mobile, and implements DataBinder so generic list code can bind a PatientInfo and read it back
 * with getData. Every constructor runs init, which sets padding, the background and the inflated
 * layout before any bind.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.PatientInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class PatientItemOfList extends RelativeLayout implements DataBinder<PatientInfo> {
	/**
	 * Kept so bindData can look up the gender strings.
	 */
	private Context mContext;
	private PatientInfo mPatientInfo;
	private TextView mtvName;
	private TextView mtvAge;
	private TextView mtvGender;
	private TextView mtvNation;
	private TextView mtvIDCard;
	private TextView mtvMobile;
	
	
	public PatientItemOfList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public PatientItemOfList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PatientItemOfList(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		Resources r = context.getResources();
		int h = r.getDimensionPixelSize(R.dimen.h_margin_patient_item_of_list);
		int v = r.getDimensionPixelSize(R.dimen.v_margin_patient_item_of_list);
		this.setPadding(h, v, h, v);
		this.setBackgroundResource(R.drawable.white_btn_bg_selector);
		AndroidUtils.inflateAppend(R.layout.view_patient_item_of_list_base, context, this);
		mtvName = (TextView)findViewById(R.id.tv_name);
		mtvAge = (TextView)findViewById(R.id.tv_age);
		mtvGender = (TextView)findViewById(R.id.tv_gender);
		mtvNation = (TextView)findViewById(R.id.tv_nation);
		mtvIDCard = (TextView)findViewById(R.id.tv_idcard);
		mtvMobile = (TextView)findViewById(R.id.tv_mobile);
	}

	@Override
	public void bindData(PatientInfo data) {
		mPatientInfo = data;
		// A null patient is stored, so getData returns null, but the views keep the previous row's
		// text.
		if (mPatientInfo != null) {
			mtvName.setText(mPatientInfo.getPatientName());
			// "%d" accepts only integral values, so getAge must return an integer type or
			// formatting throws IllegalFormatConversionException.
			mtvAge.setText(String.format("%d", mPatientInfo.getAge()));
			// Sex value 1 shows label_man; every other value, including 0, shows label_woman.
			mtvGender.setText(mPatientInfo.getPatientSex() == 1? mContext.getResources().getString(R.string.label_man) : mContext.getResources().getString(R.string.label_woman));
			mtvNation.setText(mPatientInfo.getNational());
			// The ID card and the mobile below are both masked with the counts 3 and 4 and '*'.
			mtvIDCard.setText(StringUtils.maskString(mPatientInfo.getIdCard(), 3, 4, '*'));
			mtvMobile.setText(StringUtils.maskString(mPatientInfo.getPatientMobile(), 3, 4, '*'));
		}
	}

	@Override
	public PatientInfo getData() {
		return mPatientInfo;
	}

}
