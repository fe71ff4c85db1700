/*
 * Shows a name, a deposit and an equipment number for one rental record, plus a replace-equipment
 * button whose taps go to a caller's OnChildClickListener. init inflates the layout and wires the
 * button. setLeaseInfo formats the texts from string resources and fills in placeholder values
 * when no record is given.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.RentRecord;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class LeaseInfoItem extends RelativeLayout {
	private TextView griavdaNameView;
	private TextView depositView; //保证金

	private TextView equipmentNoView; //设备编号

	private TextView replaceEquipmentView;

	/**
	 * Receives taps on the replace-equipment view; it may stay null.
	 */
	private OnChildClickListener buttonClickListener; //替换设备操作

	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.buttonClickListener = listener;
	}

	public LeaseInfoItem(Context context) {
		super(context);
		init();
	}

	public LeaseInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeaseInfoItem(Context context, AttributeSet attrs,
	                     int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	public LeaseInfoItem(Context context, AttributeSet attrs,
	                           int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Field initialisers run right after the superclass constructor, so this listener exists
	 * before the constructor body calls init and attaches it.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Taps made before a listener is set are dropped.
			if (buttonClickListener == null) {
				return;
			}

			if (v == replaceEquipmentView) {
				// Reported with this item as the parent and position 0.
				buttonClickListener.onItemClick(LeaseInfoItem.this, v, 0);

			}
		}
	};

	public void init() {
		Context context = getContext();

		AndroidUtils.inflateAppend(R.layout.view_leaseinfo_item, context, this);

		this.griavdaNameView = (TextView) this.findViewById(R.id.tv_griavdaname);
		this.depositView = (TextView) this.findViewById(R.id.tv_deposit);

		this.equipmentNoView = (TextView) this.findViewById(R.id.tv_equipmentinfo_no);

		this.replaceEquipmentView = (TextView) this.findViewById(R.id.tv_replace_equipment);
		this.replaceEquipmentView.setOnClickListener(onClickListener);
	}

	public void setLeaseInfo(RentRecord leaseInfo, String name) {
		griavdaNameView.setText(name);

		String textFormat = getResources().getString(R.string.lable_deposit_momey);
		if (leaseInfo != null) {
			// Negative deposits are shown as 0, so a deposit of -50 gives the same text as a
			// deposit of 0.
			if (new Float(leaseInfo.getDeposit()) < 0) {
				String text = String.format(textFormat, "0");
				depositView.setText(text);
			} else {
				String text = String.format(textFormat, leaseInfo.getDeposit());
				depositView.setText(text);
			}

			textFormat = getResources().getString(R.string.lable_equipmentinfo_no);
			String text2 = String.format(textFormat, leaseInfo.getEquipmentNumber());
			equipmentNoView.setText(text2);
		} else {
			// Without a record, the deposit shows 0 and the equipment line shows the lable_no_rent
			// text.
			String text = String.format(textFormat, "0");
			depositView.setText(text);

			textFormat = getResources().getString(R.string.lable_equipmentinfo_no);
			text = String.format(textFormat,
			                     getResources().getString(R.string.lable_no_rent));
			equipmentNoView.setText(text);
		}
	}

	public void setmBtnReplaceEquipmentVisible(boolean mBtnReplaceEquipmentVisible) {

		if (mBtnReplaceEquipmentVisible) {
			this.replaceEquipmentView.setVisibility(View.VISIBLE);
		} else {
			this.replaceEquipmentView.setVisibility(View.GONE);
		}

	}

}
