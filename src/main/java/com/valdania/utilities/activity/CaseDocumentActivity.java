/*
 * Shows case documents fetched in one request, opens one as a report on click, and deletes one
 * after a long press and confirmation. Search criteria come from the launching intent. Requests
 * are tagged by priority and their results arrive in onUnhandled, where priority 1 fills the list
 * and priority 2 confirms a delete. A delete is also written to static fields that every instance
 * shares, so another instance still holding the record drops it in onRestart.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.valdania.api.model.CaseDocument;
import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.model.ExamReport;
import com.valdania.api.DelDiskDataRequest;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.request.DataRequest;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.RecordListResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.utilities.view.CaseDocumentListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

public class CaseDocumentActivity extends BaseActivity {

	/**
	 * Key for a CaseQueryParam extra; CaseDocumentSearchActivity puts one here when it submits a
	 * search.
	 */
	public static final String EXTRA_QUERY_PARAM = CaseDocumentActivity.class.getSimpleName() + "QueryParam";

	protected AppBaseListView listView;
	@FieldConfig(index = 2, offset = 9)
	protected ArrayList<CaseDocument> items;

	@FieldConfig(index = 3)
	private CaseDocument selectedItem;

	private CaseQueryParam queryParam;

	/**
	 * Fixed at DISABLED, so pulling the list does not reach onPullDownToRefresh; reloads come from
	 * onCreated and from the empty view's retry.
	 */
	private final PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED;

	/**
	 * Static, so a delete in one instance is seen by every instance; onRestart clears both fields
	 * once it removes the matching record.
	 */
	private static String deletedId;
	private static boolean dataChanged;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_case_document);
		listView = (AppBaseListView) findViewById(R.id.lv_result_list);
		listView.getInnerListView().setMode(refreshMode);
		listView.getEmptyView().setPrompt(getResources().getString(R.string.info_no_checkreport));
		listView.getEmptyView().setF5Enabled(true);

		listView.getEmptyView().setOnChildClickListener(new OnChildClickListener() {
			@Override
			public void onItemClick(View parent, View child, int position) {
				loadCaseDocuments();
			}

		});

		listView.getInnerListView().setItemViewClassName(CaseDocumentListItem.class.getName());
		listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

			@Override
			public void onItemCreated(View container, Parcelable dataItem) {
			}

			@Override
			public void onItemBound(View container, Parcelable dataItem) {
			}

			@Override
			public void onDataLoaded(ArrayList data) {
				items = data;
			}

		});

		listView.getInnerListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CaseDocumentListItem listItem = (CaseDocumentListItem) view;
				CaseDocument report = listItem.getData();
				// The detail screen gets an ExamReport built from this record, with report type
				// ZYCOURSE and the in-hospital number as search id. No order id is sent, so
				// CaseDocumentDetailActivity takes its loadReport path.
				Intent intent = new Intent(CaseDocumentActivity.this, CaseDocumentDetailActivity.class);
				ExamReport info = new ExamReport();
				info.setHospitalId(report.getHosId());
				info.setReportType("ZYCOURSE");
				info.setSearchId(report.getInHospitalNo());
				info.setExaminType(report.getTypeName());
				info.setStudyPk(report.getStudyPk());
				intent.putExtra(CaseDocumentDetailActivity.EXTRA_REPORT, info);
				startActivity(intent);
			}
		});

		listView.getInnerListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				CaseDocumentListItem listItem = (CaseDocumentListItem) view;
				selectedItem = listItem.getData();
				showDeleteConfirm();
				return true;
			}
		});

		listView.setDividerHeight(0.0F);

		listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadCaseDocuments();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

	}

	@Override
	protected void onCreated(Bundle savedState) {
		super.onCreated(savedState);
		toolbar.setLeftArrow(R.mipmap.backwhite_all);

		// A fresh start, or a re-creation with no records, reloads from the server; otherwise the
		// held items are shown again without a request. A non-null query param marks a search
		// result, which hides the right image and changes the title.
		if (savedState == null || items == null || items.isEmpty()) {
			Intent intent = getIntent();
			queryParam = intent.getParcelableExtra(EXTRA_QUERY_PARAM);
			if (queryParam == null) {
				queryParam = new CaseQueryParam();
			} else {
				toolbar.setRightImgVisible(false);
				toolbar.setLeftTitle(R.string.label_search_result);
			}
			loadCaseDocuments();
		} else {
			queryParam = getIntent().getParcelableExtra(EXTRA_QUERY_PARAM);
			if (queryParam == null) {
				queryParam = new CaseQueryParam();
			}
			listView.setListData(items, false);
		}
	}

	protected void loadCaseDocuments() {
		// Runs only when isIdle() returns true; otherwise the call is ignored.
		if (isIdle()) {
			ExamineSearchRequest req = new ExamineSearchRequest();
			req.setReportType("2");
			req.setLastId("0");
			req.setDirection(String.valueOf(1));

			req.setPatientName(queryParam.getPatientName());
			req.setExamineType(queryParam.getExamineType());
			req.setStartDateStr(queryParam.getStartDate());
			req.setEndDateStr(queryParam.getEndDate());

			// Page 1 with size 10000, starting from last id 0, brings the list back in a single
			// response; priority 1 routes it to the list branch of onUnhandled.
			req.setPageIndex(1);
			req.setPageSize("10000");
			req.setPriority(1);
			delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), req, true, true);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult result) {
		super.onUnhandled(request, result);
		int priority = request.getPriority();
		if (priority == 1) {
			RecordListResponse records = new RecordListResponse();
			if (records.handleResponse(this, result)) {
				this.items = records.getRecordList();
				listView.setListData(items, false);
			}
		} else if (priority == 2) {
			// On success the record leaves the local list before the refresh, and its study key is
			// stored with the static flag so other instances drop it too.
			BaseResponse resp = new BaseResponse();
			if (resp.handleResponse(this, result)) {
				ToastUtil.show(this, R.string.text_toast_del_ok);
				items.remove(selectedItem);
				listView.refresh();
				dataChanged = true;
				deletedId = selectedItem.getStudyPk();
			}
		}

	}

	private void showDeleteConfirm() {
		DialogHelper dh = new DialogHelper(this);
		dh.showErrorDialog(R.string.label_sure_delete_data);
		dh.setListener(new DialogHelper.DialogActionListener() {

			@Override
			public void onConfirm(int opt) {
				deleteDocument();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void deleteDocument() {
		if (isIdle()) {
			DataRequest req = new DataRequest();
			// Uses the pressed record's study key and priority 2, so the response takes the delete
			// branch of onUnhandled.
			req.setDataId(selectedItem.getStudyPk());
			req.setDataType("2");
			req.setPriority(2);
			delegate.executeTask(new DelDiskDataRequest(delegate), req, true);
		}
	}

	@Override
	protected void goToMainActivity() {
		Intent intent = new Intent(this, CaseDocumentSearchActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The instance that performed the delete already removed the record, so only other
		// instances still holding it find a match here.
		if (items != null && !items.isEmpty()) {
			if (dataChanged) {
				if (!StringUtils.isBlank(deletedId)) {
					for (CaseDocument r : items) {
						if (deletedId.equals(r.getStudyPk())) {
							// Breaking right after remove avoids a ConcurrentModificationException
							// from the for-each loop. Only the first match is removed, and
							// deletedId and the flag are cleared.
							items.remove(r);
							listView.getInnerListView().refreshAdapter();
							deletedId = "";
							dataChanged = false;
							break;
						}
					}
				}
				// The flag stays set until an instance removes a matching item.
			}
		}
	}

}
