/*
 * Shows three profile rows, for reservation records, consultation records and self-paid records,
 * and opens a screen for the one tapped. The reservation and consultation rows open their record
 * activities. The self-paid row opens a hint screen with a not-open message, and the left title
 * button goes back.
 */
package com.valdania.genuserclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.ConsultActivity;
import com.valdania.genuserclient.activity.ConsultActivity_reg;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.lzbaseapp.fragment.BaseFragment;
import com.valdania.lzbaseapp.views.UserProfileItem;

public class ReservationRecordFragment extends BaseFragment {
	
	private UserProfileItem reqRecordItem;  //预约记录
	private UserProfileItem consultRecordItem;  //会诊记录
	private UserProfileItem selfPayRecordItem; //自费记录

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle 
			bundle){
		// This base fragment's view is not used; the layout is inflated here and attached through
		// setupDelegate.
		super.onCreateView(inflater, container, bundle);
		View contentView = inflater.inflate(R.layout.fragment_reservation_record2, container, false);
		setupDelegate(contentView, bundle);
		reqRecordItem = (UserProfileItem) contentView.findViewById(R.id.req_record);
		consultRecordItem = (UserProfileItem) contentView.findViewById(R.id.consult_record);
		selfPayRecordItem = (UserProfileItem) contentView.findViewById(R.id.self_pay_record);
		View[] views = {reqRecordItem,consultRecordItem,selfPayRecordItem};
		// All three rows share one listener, which tells them apart by comparing the clicked view
		// with each field.
		for (View view : views) {
			view.setOnClickListener(itemClickListener);
			((UserProfileItem)view).setmTitleViewColor(R.color.black);
		}
		return contentView;
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		getActivity().onBackPressed();
	}
	
	private final OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (v == reqRecordItem) {
				intent = new Intent(getActivity(), ConsultActivity_reg.class);
			} else if (v == consultRecordItem) {
				intent = new Intent(getActivity(),ConsultActivity.class);
			}else if (v == selfPayRecordItem ) {
				intent =new Intent(getActivity(),NotOpenHintActivity.class);
				intent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, getResources().getString(R.string.hint_not_open));
			}
			// A row that matches nothing leaves intent null; isIdle() further blocks launching
			// while the fragment is busy.
			if (null != intent && isIdle()) {
				startActivity(intent);
			}
		}
	};
	
}
