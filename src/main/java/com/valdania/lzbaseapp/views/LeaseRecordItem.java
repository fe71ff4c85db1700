/*
 * Renders one rental record as a list row: equipment number, package type, price prefixed with ¥,
 * date range, a coloured state label and a rent marker icon. It implements DataBinder, so bindData
 * fills the row from a RentRecord and getData returns the record bound last.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.RentRecord;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class LeaseRecordItem extends RelativeLayout implements DataBinder<RentRecord> {
	/**
	 * The record from the last bindData call; null before the first call.
	 */
	private RentRecord mRent;
	
	private TextView mTvEquipmentNo;
	private TextView mTvAverageRentalPackages;
	private TextView mTvEquipmentMoney;
	
	private TextView mTvEquipmentDate;
	private TextView mTvPackageState;

	private ImageView mIvRent;

    private boolean isUserApp;

	public static void setAppType(boolean isUserApp){
	}

	public RentRecord getData() {
		return mRent;
	}

	public LeaseRecordItem(Context context) {
		super(context);
		init();
	}

	public LeaseRecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeaseRecordItem(Context context, AttributeSet attrs,
                             int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	public LeaseRecordItem(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Inflates the row layout into this view and caches its children; every constructor calls it
	 * before any binding.
	 */
	public void init() {
		Context context = getContext();

		AndroidUtils.inflateAppend(R.layout.view_lease_record_item, context, this);

		this.mTvEquipmentNo = (TextView) this.findViewById(R.id.tv_equipment_no);
		this.mTvAverageRentalPackages = (TextView) this.findViewById(R.id.tv_packagetype);
		this.mTvEquipmentMoney = (TextView) this.findViewById(R.id.tv_packagemoney);
		this.mIvRent = (ImageView) this.findViewById(R.id.iv_rent);
		this.mTvEquipmentDate = (TextView) this.findViewById(R.id.tv_equipment_date);
		this.mTvPackageState = (TextView) this.findViewById(R.id.tv_packagestate);
	}


	@Override
	public void bindData(RentRecord rent) {
		// Kept first because the icon check below reads the record from this field.
		mRent = rent;
		this.mTvEquipmentNo.setText(rent.getEquipmentNumber());
		this.mTvAverageRentalPackages.setText(rent.getPackageType());
		this.mTvEquipmentMoney.setText("¥" + rent.getPackageMoney());
		// Shown as start~end, with each date formatted by DateUtils.formatDotDate.
		this.mTvEquipmentDate.setText(DateUtils
				.formatDotDate(rent.getStartDate()) + "~" + DateUtils.formatDotDate(rent.getEndDate()));


		// State 2 gives a green label, 5 or 6 a grey label, and 3 or 1 orange labels; any other
		// code leaves the label's text and colour as an earlier binding set them.
		if (rent.getState() == 2) {
			this.mTvPackageState.setText(R.string.lable_rent_on_goning);
			this.mTvPackageState.setTextColor(getResources().getColor(R.color.text_rent_color_green));
		} else if (rent.getState() == 5 || rent.getState() == 6) {
			this.mTvPackageState.setText(R.string.lable_rent_complete);
			this.mTvPackageState.setTextColor(getResources().getColor(R.color.text_color_gray));
		} else if (rent.getState() == 3) {
			this.mTvPackageState.setText(R.string.lable_rent_beyond);
			this.mTvPackageState.setTextColor(getResources().getColor(R.color.text_color_orange));
		} else if (rent.getState() == 1) {
			this.mTvPackageState.setText(R.string.lable_rent_stay_open);
			this.mTvPackageState.setTextColor(getResources().getColor(R.color.text_color_orange));
		}
		
		// The marker shows only when the record is both marked and rentable; INVISIBLE keeps its
		// space so the row layout doesn't shift.
		if (this.mRent.isRentMarked() && this.mRent.isRentable()) {
			this.mIvRent.setVisibility(View.VISIBLE);
		} else {
			this.mIvRent.setVisibility(View.INVISIBLE);
		}
	}

}
