/*
 * Shows cloud imaging search results, reusing the parent's list, row actions and reply handling.
 * It replaces creation and loading: search criteria come from a parcelable intent extra and are
 * added to the same priority-1 study request. The toolbar hides its right image and shows a
 * search-result title.
 */
package com.valdania.utilities.activity;

import android.os.Bundle;

import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.lzbaseapp.R;

/**
 * 云影像列表搜索结果页面
 * 该页面与DicomCloudListActivity区别是，toolbar右侧没有搜索按钮
 */
public class DicomCloudResultListActivity extends DicomCloudListActivity {

	public static final String queryParamExtra = DicomCloudResultListActivity.class.getSimpleName()+"QueryParam";
	private CaseQueryParam queryParam; // 页面参数，搜索使用的相关参数，包括患者姓名，pid,accessionumber,时间等

	/**
	 * super.onCreated is not called, so the parent's toolbar arrow and unfiltered load do not run;
	 * this method does its own toolbar setup and load.
	 */
	@Override
	protected void onCreated(Bundle savedInstanceState) { // 覆盖父类
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
		toolbar.setRightImgVisible(false);
		toolbar.setLeftTitle(R.string.label_search_result);
		// queryParam must be read before loadCloudRecords, which reads its fields.
		queryParam = getIntent().getParcelableExtra(queryParamExtra);
		// A load runs whenever items is null or empty. Only a restore with items already present
		// shows them without a request.
		if (savedInstanceState == null) {
			if (items == null || items.isEmpty()) {
				loadCloudRecords();
			}
		} else if (items == null || items.isEmpty()) {
			loadCloudRecords();
		} else {
			listView.setListData(items, false);
		}
	}

	@Override
	protected void loadCloudRecords() {
		if (isIdle()) {
			// Keeps the parent's fixed center type, status, page 1, size 10000 and priority 1, so
			// the reply takes the same list and auth path.
			ExamineSearchRequest request = new ExamineSearchRequest();
			request.setCenterType("3");
			request.setStatus("0");
			request.setPageIndex(String.valueOf(1));

			request.setAccessNumber(queryParam.getAccessNumber());
			request.setExamineType(queryParam.getExamineType());
			request.setPatientName(queryParam.getPatientName());
			request.setPatientId(queryParam.getPatientId());
			request.setStartDateStr(queryParam.getStartDate());
			request.setEndDateStr(queryParam.getEndDate());
			request.setPriority(1);
			request.setPageSize("10000");
			delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);
		}
	}
}
