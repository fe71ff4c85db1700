/*
 * Pages the first gravida's rent records through RentListRequest into a pull-to-refresh list.
 * Pulling down asks for records newer than the first one (direction 2), and pulling up asks for
 * records older than the last one (direction 1). onRequestFinished prepends or appends each page
 * to records and redraws both the header and the list. A first start loads with direction 2 from
 * id "0", while a restore redraws the saved records without a request. Tapping a row opens
 * LeaseDetailActivity with that row's record.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.valdania.api.model.RentRecord;
import com.valdania.api.request.GravidaListRequest;
import com.valdania.api.response.RentListResponse;
import com.valdania.api.RentListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.lzbaseapp.views.LeaseInfoItem;
import com.valdania.lzbaseapp.views.LeaseRecordItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * Pages through the rent records of the first gravida in AppState.gravidaList. The header summarises
 * records.get(0).
 */
public class LeaseRecordActivity extends BaseActivity {
	private LeaseInfoItem leaseInfoView;
	private AppBaseListView recordListView;
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<RentRecord> records;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_lease_record);
		leaseInfoView = (LeaseInfoItem) findViewById(R.id.item_equipmentinfo);
		recordListView = (AppBaseListView) findViewById(R.id.lv_recordlist);
		recordListView.setEmptyPrompt(R.string.empty_no_leaselist);
		recordListView.setItemViewClassName(LeaseRecordItem.class.getName());
		recordListView.getInnerListView().setMode(PullToRefreshBase.Mode.BOTH);
		recordListView.getEmptyView().setF5Enabled(false);
		recordListView.setDividerHeight(0.5f);
		// Starts empty so the refresh handlers can read the first and last ids before any reply
		// arrives.
		records = new ArrayList<RentRecord>();
		leaseInfoView.setVisibility(View.INVISIBLE);
		recordListView.setVisibility(View.INVISIBLE);
		recordListView
				.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
					@Override
					public void onItemBound(View itemView, Parcelable data) {

					}

					// The list view can hand back its own data list, which then replaces records.
					@Override
					public void onDataLoaded(ArrayList data) {
						records = data;
					}

					@Override
					public void onItemCreated(View itemView, Parcelable data) {
						// Every created row gets the same listener, which opens the detail screen.
						itemView.setOnClickListener(itemClickListener);
					}
				});

		recordListView.setListData(records, false);
		recordListView.getInnerListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// load records older than the last one
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// An empty list sends "0" as the last id.
						loadRecords(
								1,
								records.isEmpty() ? "0" : records.get(records.size() - 1).getRentId());
					}

					// load records newer than the first one
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Like the other end, an empty list sends "0" as the last id.
						loadRecords(2, records.isEmpty() ? "0" : records
								.get(0).getRentId());

					}
				});
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows are LeaseRecordItem views, as set through setItemViewClassName, so the cast
			// holds for list rows.
			LeaseRecordItem item = (LeaseRecordItem) v;
			Intent intent = new Intent(LeaseRecordActivity.this,
					LeaseDetailActivity.class);
			intent.putExtra("leaseDatail", item.getData());
			startActivity(intent);
		}
	};

	/**
	 * Builds a page request of 10 records for the first gravida and shows the default wait
	 * indicator; a blank lastId falls back to "0".
	 */
	private void loadRecords(int direction, String lastId) {
		GravidaListRequest request = new GravidaListRequest();
		request.setGravidaId(AppState.gravidaList.get(0).getGravidaId());
		if (StringUtils.isBlank(lastId)) {
			request.setLastId("0");
		} else {
			request.setLastId(lastId);
		}
		request.setDirection(direction);
		request.setPageSize(10);
		new RentListRequest(this).execute(request);
		showLoadingDefault(request);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_lease_record);
		if (savedInstanceState == null) {
			loadRecords(2, "0");
		} else {
			// On restore, both views are shown at once, and the header takes records.get(0) when
			// any record is present.
			leaseInfoView.setVisibility(View.VISIBLE);
			recordListView.setVisibility(View.VISIBLE);
			if (records == null || records.size() == 0) {
				leaseInfoView.setLeaseInfo(null,
						AppState.gravidaList.get(0).getGravidaName());
			} else {
				leaseInfoView.setLeaseInfo(records.get(0),
						AppState.gravidaList.get(0).getGravidaName());
			}
			recordListView.setListData(records, true);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// Ends the pull-to-refresh animation whether the reply succeeded or failed.
		recordListView.getInnerListView().onRefreshComplete();
		// Every request sent here is a GravidaListRequest, so the cast holds.
		GravidaListRequest req = (GravidaListRequest) request;
		RentListResponse res = new RentListResponse();
		if (res.handleResponse(this, result)) {
			if (req.getDirection() == 2) {
				// newer records go to the front of the list
				for (int i = 0; i < res.getRentList().size(); i++) {
					records.add(i, res.getRentList().get(i));
				}
			} else {
				records.addAll(res.getRentList());
			}
		} else {
			// Result code "0014" on a paged request, where the last id is not "0", brings up the
			// no-record toast; the first request stays silent.
			if (!req.getLastId().equals("0")
					&& res.getResultCode()
							.equals("0014")) {
				ToastUtil.show(this, R.string.toast_no_record);
			}
		}
		if (records == null || records.size() == 0) {
			leaseInfoView.setLeaseInfo(null,
					AppState.gravidaList.get(0).getGravidaName());
		} else {
			// Every record is marked checked before the list is redrawn.
			for (RentRecord rentRecord : records) {
				rentRecord.setChecked(true);
			}
			leaseInfoView.setLeaseInfo(records.get(0),
					AppState.gravidaList.get(0).getGravidaName());
		}
		leaseInfoView.setVisibility(View.VISIBLE);
		recordListView.setVisibility(View.VISIBLE);
		// Redraws the list from the merged records after every reply, failures included.
		recordListView.setListData(records, false);
	}
}
