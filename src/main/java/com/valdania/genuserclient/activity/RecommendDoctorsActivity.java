/*
 * Shows a grid of recommended doctors loaded in a single request. initLayout binds the views, and
 * initData gives the panel's RecyclerView a four-column grid. On a fresh start only, initData
 * calls loadDoctors, which sends a HotDocListApi request and hides the root layout while it waits.
 * onRequestFinished parses the reply, passes the doctors to the panel when handling succeeds, and
 * shows the root layout again in every case. Because needsDownloadService returns true,
 * onServiceReady can hand the download service to the panel as its image loader.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.valdania.api.response.DoctorListResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.request.CityPagedParams;
import com.valdania.genuserclient.api2.HotDocListApi;
import com.valdania.genuserclient.view.DoctorEntryPanel;
import com.valdania.genuserclient.view.ImageListBar;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

/**
 * 明星医生推荐
 *
 */
public class RecommendDoctorsActivity extends BaseActivity {

	/**
	 * 布局管理器
	 */
	private GridLayoutManager layoutManager;

	/**
	 * 顶部的布局
	 */
	private ImageListBar topBar;

	/**
	 * “更多”按钮
	 */
	private View moreButton;

	/**
	 * 显示"推荐医生"的控件
	 */
	private DoctorEntryPanel doctorPanel;

	/**
	 * 根布局
	 */
	private View rootLayout;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_recommend_doctors);

		rootLayout = findViewById(R.id.rl_root);
		topBar = (ImageListBar) findViewById(R.id.ilb_top);
		moreButton = findViewById(R.id.tv_more);
		doctorPanel = (DoctorEntryPanel) findViewById(R.id.dep_doctor_panel);
		doctorPanel.setRCT(15);
	}

	@Override
	protected boolean needsDownloadService() {
		// The panel builds its list only once it has the image loader.
		return true;
	}

	@Override
	protected void onServiceReady() {
		super.onServiceReady();
		doctorPanel.setImageDownloader(downloadService);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Each row holds four cells.
		layoutManager = new GridLayoutManager(this, 4);
		doctorPanel.getRecyclerView().setLayoutManager(layoutManager);

		// Only a fresh start sends the request; after recreation with saved state no load is
		// started here.
		if (savedInstanceState == null) {
			loadDoctors();
		}
	}

	/**
	 * 
	 * 方法 : loadDoctors<br>
	 * 说明 : 加载数据<br>
	 * 参数 : <br>
	 * 返回 : void<br>
	 * 异常 : <br>
	 */
	private void loadDoctors() {
		if (canDeliverResult()) {
			CityPagedParams param = new CityPagedParams();
			// Integer.MAX_VALUE as the count asks for every entry in one page, so this screen does
			// no paging.
			param.setCount(Integer.MAX_VALUE);
			new HotDocListApi(this).execute(param);
			showLoading(param, false);
			// INVISIBLE keeps the layout's space while hiding it; onRequestFinished is the only
			// place that makes it visible again.
			rootLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		DoctorListResponse res = new DoctorListResponse(AppState.heartbeatEnabled, R.string.info_unkown);
		if (res.handleResponse(this, result)) {
			doctorPanel.setData(res.getDoctors());
		}
		// Runs whether or not the response was handled, so a failed load still ends with the
		// screen shown rather than blank.
		rootLayout.setVisibility(View.VISIBLE);
	}

}
