/*
 * Base class for fragments. It inflates the layout named by getLayoutId and looks up the optional
 * content and empty views whose ids the subclass hooks return. It can also bind
 * DownloadImageService for the life of the view. It tracks two busy flags: loading, which
 * showLoading sets and hideLoading clears, and waitingForResult, which startActivityForResult sets
 * and onActivityResult clears. As the response callback, onResponse clears loading only for the
 * request whose id showLoading recorded.
 */
package com.valdania.genuserclient.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.util.Logger;
import com.my.androidlib.widget.SimpleHorizontalProgressbar;

public abstract class BaseFragment extends android.support.v4.app.Fragment implements BaseRequestTask.ResponseCallback {
    protected DownloadImageService imageService;
    protected String requestKey;
    private DownloadServiceConnection serviceConnection;
    protected View contentView;
    protected boolean loading;
    protected boolean waitingForResult;
    protected View emptyView;

    protected abstract int getLayoutId();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debug("Fragment_life", "onDestroyView");
        super.onDestroyView();
        // Releases the binding made in onCreateView(LayoutInflater, ...) through the same getActivity() object.
        // Clearing serviceConnection keeps a second call from unbinding twice.
        if (usesImageService() && serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    // 加载布局，按需绑定图片下载服务
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 returns a null view, looks up no child views and binds no service.
        int layoutId = getLayoutId();
        View view = null;
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
            int contentViewId = getContentViewId();
            if (contentViewId != 0) {
                contentView = view.findViewById(contentViewId);
            }

            int emptyViewId = getEmptyViewId();
            if (emptyViewId != 0) {
                emptyView = view.findViewById(emptyViewId);
            }

            if (usesImageService()) {
                serviceConnection = new DownloadServiceConnection();
                Intent intent = new Intent(getActivity(), DownloadImageService.class);
                // Binding is asynchronous, so imageService stays null until onServiceConnected
                // runs.
                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        return view;
    }

    protected int getContentViewId() {
        return 0;
    }

    protected int getEmptyViewId() {
        return 0;
    }

    protected boolean usesImageService() {
        return false;
    }

    public class DownloadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            DownloadImageService.LocalBinder binder = (DownloadImageService.LocalBinder) service;
            imageService = binder.getService();
            // The service's memory cache is cleared before subclasses are told it is ready.
            imageService.setMemoryCache(null);
            // Subclasses override onImageServiceReady to start image loads, since imageService is
            // set only from this point.
            onImageServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    protected void onImageServiceReady() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A negative request code means no result is expected, so the waiting flag stays
        // unchanged.
        if (requestCode >= 0) {
            waitingForResult = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared whatever the request code is, so one result releases the flag even if several
        // launches are pending.
        waitingForResult = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void showLoading(ApiRequest request, boolean mask) {
        loading = true;
        // A null request keeps the earlier requestKey, so a late response to the previous request
        // would still end this loading state.
        if (request != null) {
            requestKey = request.getRequestId();
        }
        // With mask true, contentView must have been found, so getContentViewId has to return an
        // id that exists in the layout.
        if (mask) {
            if (contentView instanceof SimpleHorizontalProgressbar) {
                contentView.setVisibility(View.VISIBLE);
                ((SimpleHorizontalProgressbar) contentView).startAutoProgress(null);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when no request is loading and no launched activity is pending a result.
     */
    protected boolean isIdle() {
        return !loading && !waitingForResult;
    }

    protected boolean isNotWaiting() {
        return !waitingForResult;
    }

    @Override
    public void onResponse(ApiRequest request, HttpResult res) {
        // Only the response to the latest showLoading request hides the loading state. Older
        // responses, and any that arrive while isDetached() or isRemoving() is true, are dropped.
        if (!isDetached() && !isRemoving() && request.getRequestId().equals(requestKey)) {
            hideLoading(request, res);
        }
    }

    protected void hideLoading(ApiRequest request, HttpResult res) {
        // A SimpleHorizontalProgressbar only has its progress stopped and stays visible; any other
        // content view is hidden.
        loading = false;
        if (contentView != null) {
            if (contentView instanceof SimpleHorizontalProgressbar) {
                ((SimpleHorizontalProgressbar) contentView).stopAutoProgress();
            } else {
                contentView.setVisibility(View.INVISIBLE);
            }
        }
        // The empty view is touched only if it is currently visible.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            if (emptyView instanceof SimpleHorizontalProgressbar) {
                ((SimpleHorizontalProgressbar) emptyView).stopAutoProgress();
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
