/*
 * Tracks network requests for a host screen and drives its progress, wait and hidden views plus
 * the toolbar, all found by resource ids resolved once by reflection. The executeTask methods run
 * a request and record it in pendingTasks, where pinned entries keep progress shown, and in
 * runningTasks. onResponse removes the record, hides progress when no pinned entry remains,
 * reveals the hidden view once all tracked ids finish, and forwards the result to the callback.
 * initState must run after construction to bind views and, when enabled, the image download
 * service; saveState and initState carry savedFlag and annotated fields across recreation, and
 * cancelAll makes late responses get dropped.
 */
package com.valdania.lzbaseapp.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.valdania.api.BaseRequest;
import com.valdania.lzbaseapp.AppConfig;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.cache.CacheEntry;
import com.valdania.lzbaseapp.cache.CountingCache;
import com.valdania.lzbaseapp.service.MyDownloadImageService;
import com.valdania.lzbaseapp.views.MyToolbar;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.util.BundleFieldHelper;
import com.my.androidlib.widget.SimpleHorizontalProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentDelegate implements ResponseCallback {

	private static final String FLAG_KEY = FragmentDelegate.class.getName() + ".HttpInitDataFlag";

	private static final String DATA_SAVER_KEY = FragmentDelegate.class.getName() + ".DataSaver";
	private HostCallback host;

	/**
	 * Each constructor sets either activity or activityWithView with hostView; initState checks
	 * activity first.
	 */
	private Activity activityWithView;
	private View hostView;
	private Activity activity;

	private DownloadServiceConnection serviceConnection;
	/**
	 * Pending entries keyed by request id; their pinned count decides when the progress views are
	 * hidden.
	 */
	private CountingCache pendingTasks;
	/**
	 * Ids of tracked requests; the list may hold duplicates, and each response removes one
	 * occurrence.
	 */
	private ArrayList<String> pendingIds;

	/**
	 * true once every tracked request has finished and the hidden view is shown again
	 */
	private boolean savedFlag;

	private BundleFieldHelper dataSaver;

	/**
	 * Request-to-task map, kept so cancelAll can cancel the tasks.
	 */
	private Map<ApiRequest, BaseRequest> runningTasks;
	private ResponseCallback callback;

	/**
	 * Static and shared by every delegate; filled in by resolveResourceIds and left 0 when a name
	 * is not found.
	 */
	private static int horizontalProgressId = 0;
	private static int waitViewId = 0;
	private static int toolbarId = 0;
	private static int hideViewId = 0;

	private View horizontalProgressView;
	private View waitView;
	private View hideView;

	private MyToolbar toolbar;

	private boolean busy;

	private boolean restored;
	private DownloadImageService imageService;

	/**
	 * Set to 1 on the first resolution, so ids are looked up once for all delegates, by whichever
	 * delegate is built first.
	 */
	private static int idsResolved = 0;

	private FragmentDelegate(HostCallback host) {
		this.host = host;
		pendingTasks = new CountingCache();
		pendingIds = new ArrayList<String>();
		runningTasks = new HashMap<ApiRequest, BaseRequest>();
	}

	/**
	 * Activity-only form: views are looked up in the window's decor view during initState.
	 */
	public FragmentDelegate(Activity activity, HostCallback host) {
		this(host);
		resolveResourceIds(activity);
		this.activity = activity;
	}

	/**
	 * View form: views are looked up inside the given view, and the activity is used for service
	 * binding.
	 */
	public FragmentDelegate(Activity activity, View view, HostCallback host) {
		this(host);
		resolveResourceIds(activity);
		this.activityWithView = activity;
		this.hostView = view;
	}

	public DownloadImageService getImageService() {
		return imageService;
	}

	public boolean getSavedFlag() {
		return savedFlag;
	}

	public boolean isRestored() {
		return restored;
	}

	public MyToolbar getToolbar() {
		return toolbar;
	}

	public View getProgressView() {
		return horizontalProgressView;
	}

	public View getWaitView() {
		return waitView;
	}

	public void initViews(Activity activity) {
		bindViews(activity.getWindow().getDecorView());
	}

	private void bindViews(View hostView) {
		toolbar = (MyToolbar) hostView.findViewById(toolbarId);
		// A zero AppConfig.toolbarBackground keeps the toolbar's own background.
		if (null != toolbar && AppConfig.toolbarBackground != 0) {
			toolbar.setBackgroundResource(AppConfig.toolbarBackground);
		}
		horizontalProgressView = hostView.findViewById(horizontalProgressId);
		hideView = hostView.findViewById(hideViewId);
		// The wait view is looked up only when its id resolved to a non-zero value.
		if (waitViewId != 0) {
			waitView = hostView.findViewById(waitViewId);
		}
	}

	public void initState(Object target, Bundle savedInstanceState) {
		// A saved state marks the delegate restored and reloads savedFlag, the saver and its
		// annotated fields with 1; a fresh start creates a saver with group mask 1.
		if (savedInstanceState != null) {
			restored = true;
			savedFlag = savedInstanceState.getBoolean(FLAG_KEY);
			dataSaver = savedInstanceState.getParcelable(DATA_SAVER_KEY);
			assert dataSaver != null;
			dataSaver.restoreAnnotatedFields(target, savedInstanceState, 1);
		} else {
			restored = false;
			dataSaver = new BundleFieldHelper();
			dataSaver.setGroupMask(1);
		}
		if (activity != null) {
			initViews(activity);
			bindImageService(activity);
		} else if (hostView != null) {
			bindViews(hostView);
			bindImageService(activityWithView);
		}

	}

	private void bindImageService(Context context) {
		// Binding happens only when the host's shouldSkipSetup returns true; unbindImageService
		// checks the same condition, so the two stay paired.
		if (!host.shouldSkipSetup()) {
			return;
		}
		serviceConnection = new DownloadServiceConnection();
		Intent intent = new Intent(context, MyDownloadImageService.class);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public boolean hasPendingTasks() {
		// Counts every pending entry, pinned or not.
		return pendingTasks.size() != 0;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(ApiRequest request, HttpResult result) {
		// Entry and task are removed before the checks, so both are dropped even when the response
		// is ignored; a missing entry, as after cancelAll, or a finishing host means the callback
		// is not called.
		CacheEntry entry = pendingTasks.removeEntry(request.getRequestId());
		runningTasks.remove(request);
		if (entry == null || host.isFinishingHost()) {
			return;
		}
		finishTask(request, result);

	}

	private void finishTask(ApiRequest request, HttpResult result) {
		removePending(request);
		if (callback != null) {
			callback.onResponse(request, result);
		}
	}

	/**
	 * Example: two pinned requests bring the count to 2; the first response lowers it to 1 and
	 * progress stays, the second lowers it to 0 and both progress views are hidden.
	 */
	private void removePending(ApiRequest request) {

		pendingIds.remove(request.getRequestId());
		if (pendingTasks.getPinnedCount() == 0) {
			hideProgress(horizontalProgressView);
			hideProgress(waitView);
		}

		// Revealed only when the view is not yet visible and no tracked id remains; savedFlag then
		// stays true until another tracked request starts.
		if (!savedFlag && hideView != null) {
			if (hideView.getVisibility() != View.VISIBLE && pendingIds.isEmpty()) {
				hideView.setVisibility(View.VISIBLE);
				savedFlag = true;
			}
		}
	}

	private void hideProgress(View progress) {
		// Hidden or absent views are left alone; a SimpleHorizontalProgressbar is only told to
		// stop its auto progress, and other views become INVISIBLE.
		if (progress == null || progress.getVisibility() != View.VISIBLE) {
			return;
		}
		if (progress instanceof SimpleHorizontalProgressbar) {
			((SimpleHorizontalProgressbar) progress).stopAutoProgress();
		} else {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Untracked, so the request never hides or reveals the hidden view.
	 */
	public void executeTask(BaseRequest task, ApiRequest request, boolean pinned) {
		executeTaskTracked(task, request, pinned, false);
	}

	public void executeTaskTracked(BaseRequest task, ApiRequest request, boolean pinned, boolean tracked) {
		task.execute(request);
		// A pinned request shows the horizontal progress view; a reused request id replaces its
		// earlier entry and the pinned count is adjusted.
		recordHorizontalResult(request, pinned);
		if (task != null) {
			runningTasks.put(request, task);
		}
		// A tracked request hides the hidden view and clears savedFlag; every tracked id must come
		// back through onResponse before the view reappears.
		if (hideView != null && tracked) {
			pendingIds.add(request.getRequestId());
			hideView.setVisibility(View.INVISIBLE);
			savedFlag = false;
		}
	}

	/**
	 * Like executeTask, except that a pinned request shows the wait view instead of the horizontal
	 * progress view.
	 */
	public void executeTaskAndRecord(BaseRequest task, ApiRequest request, boolean pinned) {
		task.execute(request);
		if (task != null) {
			runningTasks.put(request, task);
		}
		recordResult(request, pinned);
	}

	private void recordResult(ApiRequest request, boolean pinned) {
		if (request != null) {
			pendingTasks.putEntry(request.getRequestId(), new CacheEntry(request.getRequestId(), pinned));
		}
		if (pinned) {
			showProgress(waitView);
		}
	}

	/**
	 * A SimpleHorizontalProgressbar is made visible and starts automatic progress; any other view
	 * is just made visible.
	 */
	private void showProgress(View progress) {
		if (progress == null) {
			return;
		}
		if (progress instanceof SimpleHorizontalProgressbar) {
			progress.setVisibility(View.VISIBLE);
			((SimpleHorizontalProgressbar) progress).startAutoProgress(null);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	private void recordHorizontalResult(ApiRequest request, boolean pinned) {
		if (request != null) {
			pendingTasks.putEntry(request.getRequestId(), new CacheEntry(request.getRequestId(), pinned));
		}
		if (pinned) {
			showProgress(horizontalProgressView);
		}
	}

	public void cancelAll() {
		// Clearing first makes onResponse drop any response that still arrives for these requests.
		pendingTasks.clear();
		if (!runningTasks.isEmpty()) {
			for (ApiRequest request : runningTasks.keySet()) {
				// Each task gets cancel(true); the pinned count and progress views are reset only
				// when something was running.
				runningTasks.get(request).cancel(true);
			}
			pendingTasks.setPinnedCount(0);
			hideProgress(horizontalProgressView);
			hideProgress(waitView);
		}
	}

	/**
	 * With no resource class set through ItemRegistry, or when it is this library's R, ids come
	 * from the app's package R$id class; otherwise from the nested $id class of that resource
	 * class. If neither is found the ids stay 0, and because idsResolved is already 1 no later
	 * delegate retries.
	 */
	private static void resolveResourceIds(ContextWrapper context) {
		if (idsResolved != 0) {
			return;
		}
		idsResolved = 1;
		if (RequestIds.activityClass == null || R.class.getName().equals(RequestIds.activityClass.getName())) {
			String fullClsName = context.getPackageName() + ".R$id";
			Class<?> cls;
			try {
				cls = Class.forName(fullClsName);
				horizontalProgressId = findIdField(cls, "horizontal_pbr");
				waitViewId = findIdField(cls, "wait_view");
				toolbarId = findIdField(cls, "toolbar");
				hideViewId = findIdField(cls, "hide_view");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return;
		}

		Class<?> idCls = null;
		Class<?> parentCls = RequestIds.activityClass;
		Class<?>[] innerCls = RequestIds.activityClass.getDeclaredClasses();
		for (int i = 0; i < innerCls.length; i++) {
			Class<?> cls = innerCls[i];
			if (cls.getName().equals(parentCls.getName() + "$id")) {
				idCls = cls;
				break;
			}
		}

		if (idCls == null) {
			return;
		}

		horizontalProgressId = findIdField(idCls, "horizontal_pbr");
		waitViewId = findIdField(idCls, "wait_view");
		toolbarId = findIdField(idCls, "toolbar");
		hideViewId = findIdField(idCls, "hide_view");

	}

	/**
	 * Reads a public static int field; a missing or inaccessible field prints the trace and yields
	 * 0.
	 */
	private static int findIdField(Class<?> cls, String fieldName) {
		int fieldId = 0;
		try {
			fieldId = cls.getField(fieldName).getInt(cls);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return fieldId;
	}

	public void saveState(Object target, Bundle outState) {
		outState.putBoolean(FLAG_KEY, savedFlag);
		// The saver itself goes into the bundle so initState can restore the fields with the same
		// instance.
		outState.putParcelable(DATA_SAVER_KEY, dataSaver);
		dataSaver.saveAnnotatedFields(target, outState);
	}

	public void restoreState(Object target, Bundle savedInstanceState) {
		dataSaver.restoreAnnotatedFields(target, savedInstanceState, 4);
	}

	public void unbindImageService(Context context) {
		if (!host.shouldSkipSetup()) {
			return;
		}
		if (null == serviceConnection) {
			return;
		}
		// Clearing the connection makes a second call return early.
		context.unbindService(serviceConnection);
		serviceConnection = null;
	}

	/**
	 * Stores the bound service with its memory cache set to null, then calls host.onServiceBound
	 * so the host can read it through getImageService; disconnection is ignored and imageService
	 * keeps its last value.
	 */
	private class DownloadServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadImageService.LocalBinder binder = (DownloadImageService.LocalBinder) service;
			imageService = binder.getService();
			imageService.setMemoryCache((android.support.v4.util.LruCache) null);
			host.onServiceBound();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

}
