/*
 * Shows one rent record passed in the intent under "leaseDatail", together with the first
 * gravida's details, the order and equipment fields, dates, fees and the record's equipment
 * replacement log. initLayout wires read-only InputViews and two click handlers, and initData
 * fills the fields through showLease. The replacement log is requested only when the user expands
 * its section; the ChangeLogRequest reply arrives in onRequestFinished, which either builds a
 * ReplaceRecordAdapter or shows the empty text. The rent button opens DeviceRenewedRentActivity
 * with the same record, and showLease shows it for rentable records and hides it otherwise.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.api.model.ChangeLog;
import com.valdania.api.model.Equipment;
import com.valdania.api.model.RentRecord;
import com.valdania.api.request.RentIdRequest;
import com.valdania.api.response.ChangeLogResponse;
import com.valdania.api.response.EquipmentResponse;
import com.valdania.api.ChangeLogRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.view.InputView;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.valdania.lzbaseapp.views.GriavdaInfoItem;
import com.valdania.lzbaseapp.views.ReplaceRecordItem;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.widget.SelectLabelWidget;

import java.util.ArrayList;
import java.util.List;

public class LeaseDetailActivity extends BaseActivity {
	@FieldConfig(index = 3)
	private RentRecord lease;
	private GriavdaInfoItem griavdaInfo;
	private InputView orderNoView;
	private InputView equipmentNoView;
	private InputView packageTypeView;
	private InputView startDateView;
	private InputView endDateView;
	private InputView leaseMoneyView;
	private InputView superRentDaysView;
	private InputView superRentMoneyView;

	@FieldConfig(index = 2, offset = 9)
	private ArrayList<ChangeLog> replaceRecords;

	private SelectLabelWidget replaceRecordWidget;
	private ListViewForScrollView replaceRecordList;
	private Button rentButton;
	private ReplaceRecordAdapter replaceRecordAdapter;
	private TextView emptyText;

	/**
	 * Holds the equipment parsed from a successful response to a request with priority 2.
	 */
	private Equipment renewResult;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_lease_detail);

		griavdaInfo = (GriavdaInfoItem) findViewById(R.id.item_griavdainfo);
		equipmentNoView = (InputView) findViewById(R.id.inv_equipment_no);
		orderNoView = (InputView) findViewById(R.id.inv_order_no);
		packageTypeView = (InputView) findViewById(R.id.inv_package_type);
		startDateView = (InputView) findViewById(R.id.inv_equipment_startdate);
		endDateView = (InputView) findViewById(R.id.inv_equipment_enddate);
		leaseMoneyView = (InputView) findViewById(R.id.inv_lease_money);
		superRentDaysView = (InputView) findViewById(R.id.inv_super_rent_days);
		superRentMoneyView = (InputView) findViewById(R.id.inv_super_rent_money);
		replaceRecordWidget = (SelectLabelWidget) findViewById(R.id.inv_replce_record);
		replaceRecordWidget.setmIvSelectRes(R.drawable.folddown_vedio);
		rentButton = (Button) findViewById(R.id.btn_rent);
		emptyText = (TextView) findViewById(R.id.empty_text);
		// Hands the current lease to the renewal screen under the key "equipmentRent".
		rentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaseDetailActivity.this,
						DeviceRenewedRentActivity.class);
				intent.putExtra("equipmentRent", lease);
				startActivity(intent);
			}

		});
		replaceRecordList = (ListViewForScrollView) findViewById(R.id.lv_replacerecord);

		// Requires AppState.gravidaList to hold at least one entry; only the first is shown.
		griavdaInfo.bindInfo(AppState.gravidaList.get(0));

		// Every detail field is display-only; each one gets its label here and its value in
		// showLease.
		orderNoView.setEditable(false);
		orderNoView.setLabel(R.string.lable_order_no);
		equipmentNoView.setEditable(false);
		equipmentNoView.setLabel(R.string.lable_equipment_no);
		packageTypeView.setEditable(false);
		packageTypeView.setLabel(R.string.lable_lease_packages);
		startDateView.setEditable(false);
		startDateView.setLabel(R.string.lable_rent_startdate);
		endDateView.setEditable(false);
		endDateView.setLabel(R.string.lable_rent_enddate);
		leaseMoneyView.setEditable(false);
		leaseMoneyView.setLabel(R.string.lable_rent_money);
		superRentDaysView.setEditable(false);
		superRentDaysView.setLabel(R.string.lable_super_rent_days);
		superRentMoneyView.setEditable(false);
		superRentMoneyView.setLabel(R.string.lable_super_rent_money);
		emptyText = (TextView) findViewById(R.id.empty_text);
		replaceRecordWidget.setFieldName(R.string.lable_replace_record);
		// Toggles the replacement section. When either the list or the empty text is showing, both
		// are hidden and the arrow points down. Otherwise the log is requested again and the arrow
		// flips up before the reply arrives, and onRequestFinished decides which of the two views
		// to show.
		replaceRecordWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replaceRecordList.getVisibility() == View.VISIBLE
						|| emptyText.getVisibility() == View.VISIBLE) {
					replaceRecordWidget
							.setmIvSelectRes(R.drawable.folddown_vedio);
					replaceRecordList.setVisibility(View.GONE);
					emptyText.setVisibility(View.GONE);
				} else {
					loadReplaceRecords();
					replaceRecordWidget
							.setmIvSelectRes(R.drawable.foldup_vedio);
				}
			}
		});
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	/**
	 * Fills every field from lease, so lease must be non-null when this runs.
	 */
	public void showLease() {
		if (lease.isRentable()) {
			rentButton.setVisibility(View.VISIBLE);
		} else {
			rentButton.setVisibility(View.GONE);
		}

		orderNoView.setText(lease.getRentId());
		equipmentNoView.setText(lease.getEquipmentNumber());
		packageTypeView.setText(lease.getPackageType());
		startDateView.setText(DateUtils.formatDotDate(lease.getStartDate()));
		endDateView.setText(DateUtils.formatDotDate(lease.getEndDate()));
		// Lease money is passed to lable_money unchanged, while the over-rent money below is
		// divided by 100 first.
		String moneyText = String.format(
				getResources().getString(R.string.lable_money),
				lease.getLeaseMoney());
		leaseMoneyView.setText(moneyText);
		String daysText = String.format(
				getResources().getString(R.string.lable_beyond_days),
				lease.getSuperRentDays());
		superRentDaysView.setText(daysText);
		String superMoneyText = String.format(
				getResources().getString(R.string.lable_money),
				lease.getSuperRentMoney() / 100.00f);
		superRentMoneyView.setText(superMoneyText);
		// The over-rent money is drawn in the red text colour regardless of its value, zero
		// included.
		superRentMoneyView.setTvValueColor(R.color.text_color_red);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_lease_detail);
		// On restore, lease is not read here, but showLease still runs and needs it.
		if (savedInstanceState == null) {
			lease = getIntent().getParcelableExtra("leaseDatail");

		}
		showLease();
	}

	/**
	 * Requests the change log for the current rent id at priority 1, which onRequestFinished
	 * routes to the change-log branch, and shows the default wait indicator.
	 */
	public void loadReplaceRecords() {
		RentIdRequest request = new RentIdRequest();
		request.setRentId(lease.getRentId());
		request.setPriority(1);
		new ChangeLogRequest(this).execute(request);
		showLoadingDefault(request);
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// The request priority selects the response type: 2 is parsed as equipment, and any other
		// value as a change log.
		if (request.getPriority() == 2) {
			EquipmentResponse res = new EquipmentResponse();
			if (res.handleResponse(this, result)) {
				renewResult = res.getEquipment();

			}
		} else {
			ChangeLogResponse res = new ChangeLogResponse();
			if (res.handleResponse(this, result)) {
				replaceRecords = res.getChangeLogs();
				// A successful reply with at least one entry shows the list with a new adapter
				// over the fetched records.
				if (replaceRecords != null && replaceRecords.size() != 0) {
					replaceRecordList.setVisibility(View.VISIBLE);
					replaceRecordAdapter = new ReplaceRecordAdapter(
							replaceRecords);
					replaceRecordList.setAdapter(replaceRecordAdapter);
				}
			}

			// Checked after both success and failure, against whatever replaceRecords now holds:
			// null or empty shows the empty text and hides the list.
			if (replaceRecords == null || replaceRecords.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				replaceRecordList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adapter over a fixed list of change logs. Each row is drawn by a ReplaceRecordItem, which is
	 * reused when the recycled view has that type.
	 */
	public class ReplaceRecordAdapter extends ArrayAdapter<ChangeLog> {
		List<ChangeLog> items = null;

		public ReplaceRecordAdapter(List<ChangeLog> record) {
			super(LeaseDetailActivity.this, 0, record);
			this.items = record;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplaceRecordItem itemView = null;
			if (convertView != null && convertView instanceof ReplaceRecordItem) {
				itemView = (ReplaceRecordItem) convertView;
			} else {
				itemView = new ReplaceRecordItem(getContext());
				convertView = itemView;
			}

			itemView.setRecord(items.get(position));
			return convertView;
		}
	}
}
