/*
 * Base fragment that hands request tracking, progress views, toolbar lookup, state saving and
 * image-service binding to a FragmentDelegate, and turns its callbacks into overridable hooks. A
 * subclass calls setupDelegate with its inflated view; the delegate finds the toolbar and other
 * views in it, and its responses reach onTaskFinished through taskCallback. Toolbar clicks arrive
 * with a numeric index and are routed to the four click hooks. onDestroyView, onActivityResult,
 * onSaveInstanceState and isIdle all dereference the delegate, so setupDelegate must run before
 * them.
 */
package com.valdania.lzbaseapp.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdania.lzbaseapp.helper.FragmentDelegate;
import com.valdania.lzbaseapp.helper.HostCallback;
import com.valdania.lzbaseapp.views.MyToolbar;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.util.Logger;
import com.my.androidlib.widget.OnChildClickListener;

public abstract class BaseFragment extends Fragment implements HostCallback {

	protected MyToolbar toolbar;
	protected DownloadImageService imageService;
	protected Resources resources;
	protected FragmentDelegate delegate;

	protected boolean restored;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// resources stays null until this runs; the default Fragment implementation returns no
		// view, so subclasses supply their own.
		resources = getResources();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Order matters: the callback is set before initState so responses are routed, initState binds
	 * the host views before initToolbar reads the toolbar, and restored is read only after
	 * initState has set it.
	 */
	public void setupDelegate(View hostView, Bundle savedInstanceState) {
		delegate = new FragmentDelegate(getActivity(), hostView, this);
		delegate.setCallback(taskCallback);
		delegate.initState(this, savedInstanceState);
		restored = delegate.isRestored();
		initToolbar();
	}

	/**
	 * Empty hook that receives each response the delegate forwards for a request it still had
	 * pending.
	 */
	protected void onTaskFinished(ApiRequest request, HttpResult result) {
	}

	@Override
	public void onServiceBound() {
		// Called by the delegate once the download service connects; with shouldSkipSetup
		// returning false here the delegate does not bind, so imageService stays null unless a
		// subclass returns true.
		imageService = delegate.getImageService();
	}

	@Override
	public boolean shouldSkipSetup() {
		return false;
	}

	@Override
	public boolean isFinishingHost() {
		return getActivity().isFinishing();
	}

	/**
	 * Forwards delegate responses to onTaskFinished; the field is set when the instance is built,
	 * before setupDelegate passes it on.
	 */
	private final ResponseCallback taskCallback = new ResponseCallback() {

		@Override
		public void onResponse(ApiRequest apiRequest, HttpResult result) {
			onTaskFinished(apiRequest, result);

		}
	};

	public void initToolbar() {
		toolbar = delegate.getToolbar();
		// A host view without a toolbar leaves toolbar null and installs no click listener.
		if (toolbar == null) {
			return;
		}
		toolbar.setOnSubViewClickListener(toolbarClickListener);
	}

	private final OnChildClickListener toolbarClickListener = new OnChildClickListener() {

		@Override
		public void onItemClick(View group, View child, int which) {
			// Indices 1 to 4 map to left, right, title and extra; any other index is ignored.
			if (which == 1) {
				onLeftClick();
			} else if (which == 2) {
				onRightClick();
			} else if (which == 3) {
				onTitleClick();
			} else if (which == 4) {
				onExtraClick();
			}
		}
	};

	protected void onLeftClick() {
	}

	protected void onRightClick() {
	}

	protected void onTitleClick() {
	}

	protected void onExtraClick() {
	}

	/**
	 * Idle means no request entry is still pending and the busy flag is off.
	 */
	protected boolean isIdle() {
		return !delegate.hasPendingTasks() && !delegate.isBusy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling clears pending entries, so responses that arrive after the view is gone are
		// dropped instead of reaching onTaskFinished.
		delegate.cancelAll();
		delegate.unbindImageService(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from another activity clears the busy flag before the result is handled.
		delegate.setBusy(false);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("Fragment_life", "onActivityCreated");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the delegate's flag, field saver and annotated fields; the next initState reads
		// them back.
		delegate.saveState(this, outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.log("Fragment_life", "onDetach");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("Fragment_life", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("Fragment_life", "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("Fragment_life", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("Fragment_life", "onPause");
	}
}
