/*
 * Shows one hospital record as a list row. init inflates the row layout into this view and caches
 * its child views, bindData fills name, grade, phone and address from a Hospital2, and getData
 * returns the last record bound. The picture is not set here; callers reach the ImageView through
 * getImage to load it.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Hospital2;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class HospitalItem extends RelativeLayout implements DataBinder<Hospital2> {
	private Hospital2 mHospital;
	private ImageView mIvHos;
	private TextView mTvHosName;
	private TextView mTvHosPhone;
	private TextView mTvAddress;
	private TextView mTvHosGrade;
	
	public HospitalItem(Context context) {
		super(context);		
		init();
	}

	public HospitalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();			
	}

	public HospitalItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init();		
	}

	@SuppressLint("NewApi")
	public HospitalItem(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);		
		init();
	}

	private void init() {
		AndroidUtils.inflateInto(R.layout.view_hospital_item,
				getContext(), this);
		mIvHos = (ImageView) findViewById(R.id.img_hospital);
		mTvHosName = (TextView) findViewById(R.id.tv_hosname);
		mTvHosPhone = (TextView) findViewById(R.id.tv_phone);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvHosGrade = (TextView) findViewById(R.id.tv_hos_grade);
	}
	
	@Override
	public Hospital2 getData() {
		return mHospital;
	}

	@Override
	public void bindData(Hospital2 data) {
		// A null record is ignored, so the row keeps showing, and getData keeps returning, the
		// previously bound hospital.
		if(data != null){
			mHospital = data;
			mTvHosName.setText(data.getHospitalName());
			if(!StringUtils.isBlank(data.getGrade())){
				mTvHosGrade.setText(data.getGrade());
				mTvHosGrade.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the grade's space in the layout, so rows with
				// and without a grade line up alike.
				mTvHosGrade.setVisibility(View.INVISIBLE);
			}
			// A missing phone or address still shows its label, followed by a fixed placeholder
			// text instead of an empty value.
			if(!StringUtils.isBlank(data.getHospitalTel())){
				mTvHosPhone.setText(getResources().getString(R.string.label_phone) + data.getHospitalTel());
			}else{
				mTvHosPhone.setText(getResources().getString(R.string.label_phone) + "暂无");
			}
			if(!StringUtils.isBlank(data.getHospitalAddr())){
				mTvAddress.setText(getResources().getString(R.string.label_hos_address) + data.getHospitalAddr());
			}else{
				mTvAddress.setText(getResources().getString(R.string.label_hos_address) + "暂无");
			}
		}		
	}
	
	public ImageView getImage(){
		return mIvHos;
	}
}
