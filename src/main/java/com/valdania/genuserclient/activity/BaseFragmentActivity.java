/*
 * Fragment-based counterpart of the base activity, with the same onCreate sequence of state
 * restore, optional service binding, view, toolbar and wait-view setup, then initData. It differs
 * in tracking requests: each request passed to showLoading goes into pendingRequests under its id,
 * so several can be outstanding at once. onResponse removes the entry and forwards the response to
 * onRequestFinished only if an entry was found. finish() is refused while any entry remains or a
 * child result is awaited. There is no session receiver and no home button.
 */
package com.valdania.genuserclient.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.CountingMap;
import com.valdania.genuserclient.view.CustomToolbar;
import com.valdania.genuserclient.view.LoadingView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.TaggedFlag;
import com.my.androidlib.util.BundleFieldHelper;
import com.my.androidlib.services.DownloadImageService;

public class BaseFragmentActivity extends FragmentActivity implements ResponseCallback {

	private static final String DATA_SAVER_KEY = BaseFragmentActivity.class.getName() + ".DataSaver";

	protected boolean restored;
	/**
	 * Keyed by request id; entries are added in showLoading, removed in onResponse and cleared in
	 * onDestroy, and its size decides canFinish.
	 */
	private CountingMap pendingRequests;

	protected BundleFieldHelper stateHelper;

	private DownloadServiceConnection serviceConnection;

	protected DownloadImageService downloadService;

	/**
	 * Despite its name, this holds the wait view looked up by getWaitViewId, not the page content.
	 */
	protected View contentView;

	protected CustomToolbar toolbar;

	protected String currentRequestKey;
	protected Resources resources;

	protected boolean startedForResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pendingRequests = new CountingMap();

		// Same restore rule as the base activity: group 1 here, group 4 in onRestoreInstanceState.
		if (savedInstanceState != null) {
			restored = true;
			stateHelper = savedInstanceState.getParcelable(DATA_SAVER_KEY);
			stateHelper.restoreAnnotatedFields(this, savedInstanceState, 1);
		} else {
			restored = false;
			stateHelper = new BundleFieldHelper();
			stateHelper.setGroupMask(1);
		}

		resources = getResources();

		if (needsDownloadService()) {
			serviceConnection = new DownloadServiceConnection();
			Intent downloadIntent = new Intent(this, DownloadImageService.class);
			bindService(downloadIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// initViews must set the content view, because the toolbar and wait view are looked up by
		// id right after it.
		initViews();
		initToolbar();
		initListeners();
		initWaitView();

		initData(savedInstanceState);

	}

	protected boolean needsDownloadService() {
		return false;
	}

	protected void initData(Bundle savedInstanceState) {

	}

	protected void initViews() {

	}

	protected int getToolbarId() {
		return R.id.toolbar1;
	}

	protected int getWaitViewId() {
		return R.id.wait_view;
	}

	private void initWaitView() {
		contentView = findViewById(getWaitViewId());
	}

	private void initToolbar() {
		if (getToolbarId() != 0) {
			toolbar = (CustomToolbar) findViewById(getToolbarId());
			toolbar.setOnNavIconClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void initListeners() {

	}

	protected void showLoading(ApiRequest request, boolean dedicated) {

		// A null request is shown but never tracked, so it cannot block finish() or reach
		// onRequestFinished.
		if (request != null) {
			pendingRequests.putCounted(request.getRequestId(),new TaggedFlag(request.getRequestId(), dedicated));
		}

		if (dedicated) {
			// A LoadingView is shown through its own show(); any other view is simply made
			// visible.
			if (contentView instanceof LoadingView) {
				LoadingView lv = (LoadingView) contentView;
				lv.show();
			} else {
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showPageLoading(ApiRequest request) {
		showLoading(request, true);
	}

	/**
	 * Unlike the base activity, this checks outstanding requests rather than a loading flag, so
	 * one unanswered request keeps finish() refused.
	 */
	protected boolean canFinish() {
		return pendingRequests.size() == 0 && !startedForResult;
	}

	protected boolean canDeliverResult() {
		return !startedForResult && !isFinishing();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (requestCode >= 0) {
			startedForResult = true;
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		startedForResult = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResponse(ApiRequest request, HttpResult result) {
		// The entry is removed even when the activity is finishing, so canFinish can become true
		// again; a missing entry drops the response.
		TaggedFlag dedicated = pendingRequests.removeCounted(request.getRequestId());
		if (!isFinishing() && dedicated != null) {
			onRequestFinished(request, result);
		}
	}

	/**
	 * Hides the wait view only; it does not touch pendingRequests, so a request still outstanding
	 * keeps finish() blocked.
	 */
	protected final void hideLoading() {
		if (contentView != null) {
			if (contentView instanceof LoadingView) {
				LoadingView lv = (LoadingView) contentView;
				lv.hide();
			} else {
				contentView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		hideLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			if (needsDownloadService() && serviceConnection != null) {
				unbindService(serviceConnection);
				serviceConnection = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (needsDownloadService() && serviceConnection != null) {
			unbindService(serviceConnection);
			serviceConnection = null;
		}
		currentRequestKey = "";
		// Drops any requests still outstanding so later responses find no entry and are ignored.
		pendingRequests.clear();
	}

	protected void onServiceReady() {
	}

	@Override
	public void finish() {
		if (canFinish()) {
			super.finish();
		}
	}

	public void forceFinish() {
		super.finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		stateHelper.restoreAnnotatedFields(this, savedInstanceState, 4);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(DATA_SAVER_KEY, stateHelper);
		stateHelper.saveAnnotatedFields(this, outState);
	}

	public class DownloadServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadImageService.LocalBinder binder = (DownloadImageService.LocalBinder) service;
			downloadService = binder.getService();
			downloadService.setListener(null);
			onServiceReady();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
