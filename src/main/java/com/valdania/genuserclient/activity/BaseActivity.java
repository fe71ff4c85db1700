/*
 * Shared base for the app's activities, built around a fixed onCreate sequence: restore or create
 * the field-saving helper, optionally bind the image download service, call initLayout, set up the
 * toolbar, home button and wait views, and finally call initData. A loading state links the wait
 * views to one pending request. showLoading records the request id, and onResponse passes on only
 * the response with that id to onRequestFinished, which hides the loaders. While loading, or while
 * waiting for a child activity's result, finish() does nothing and only forceFinish closes the
 * screen. While resumed, a receiver listens for the session-invalid broadcast and returns the user
 * to the main activity.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.PushHelper;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.CustomToolbar;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.BundleFieldHelper;
import com.my.androidlib.util.Logger;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.widget.SimpleHorizontalProgressbar;

public abstract class BaseActivity extends Activity implements ResponseCallback {

    private static final String TAG = BaseActivity.class.getName();

    /**
     * Key under which the helper object itself is stored in the saved bundle; it is prefixed with
     * the class name so subclass keys cannot collide with it.
     */
    private static final String DATA_SAVER_KEY = BaseActivity.class.getName() + ".DataSaver";

    /**
     * True when onCreate received saved state, so subclasses can tell a recreation from a fresh
     * start in initData.
     */
    protected boolean restored;
    /**
     * Set by showLoading and showPageLoading and cleared only by hideLoading; while it is true,
     * canDeliverResult is false and finish() is refused.
     */
    protected boolean loading;
    /**
     * Parcelled into the saved bundle and read back in onCreate, so the group mask set on a fresh
     * start carries across recreation.
     */
    protected BundleFieldHelper stateHelper;

    private DownloadServiceConnection serviceConnection;
    /**
     * Stays null until the service connects; subclasses should use it from onServiceReady on, not
     * from initData.
     */
    protected DownloadImageService downloadService;

    protected View loadingView;

    protected View secondaryLoadingView;

    protected CustomToolbar toolbar;

    protected ImageView homeButton;

    /**
     * Holds only the most recent request shown with a loader; a later showLoading overwrites it,
     * so onResponse drops responses to earlier requests.
     */
    protected String pendingRequestKey;
    protected Resources resources;

    /**
     * Set when a child activity is started with a non-negative request code and cleared in
     * onActivityResult; it blocks finish() in between.
     */
    protected boolean startedForResult;

    /**
     * Registered in onResume and unregistered in onPause, so only the activity in the foreground
     * reacts to the broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BaseResponse.SESSION_INVALID_ACTION.equals(action)) {

                Intent mainIntent = new Intent(BaseActivity.this, Main2Activity.class);
                // If the main activity is already in the task, the activities above it, including
                // this one, are closed instead of a second copy being stacked.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra(Main2Activity.EXTRA_START_ACTIVITY, 2);
                BaseActivity.this.startActivity(mainIntent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG , "BaseActivity" + "当前所在activity = " + getClass().getSimpleName());

        if (savedInstanceState != null) {
            restored = true;
            // Restores the annotated fields for group 1 here, before the layout exists; group 4 is
            // restored later in onRestoreInstanceState, after the views are built.
            stateHelper = savedInstanceState.getParcelable(DATA_SAVER_KEY);
            stateHelper.restoreAnnotatedFields(this, savedInstanceState, 1);
        } else {
            restored = false;
            stateHelper = new BundleFieldHelper();
            stateHelper.setGroupMask(1);
        }

        resources = getResources();

        // Binding is asynchronous, so downloadService is still null when initData runs below;
        // onServiceReady signals when it is usable.
        if (needsDownloadService()) {
            serviceConnection = new DownloadServiceConnection();
            Intent downloadIntent = new Intent(this, DownloadImageService.class);
            bindService(downloadIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Order matters: initLayout must set the content view first, because the toolbar, home
        // button and wait views are found by id in that layout; initData runs last so it can use
        // all of them.
        initLayout();
        initToolbar();
        initHomeButton();
        initWaitViews();

        initData(savedInstanceState);

        PushHelper.reportAppStart(getApplicationContext());

    }

    /**
     * Also checked in onPause and onDestroy before unbinding, so it should return the same value
     * for the whole life of the activity.
     */
    protected boolean needsDownloadService() {
        return false;
    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void initLayout() {
    }

    /**
     * Return 0 to skip toolbar setup; toolbar then stays null.
     */
    protected int getToolbarId() {
        return R.id.toolbar1;
    }

    protected int getWaitViewId() {
        return R.id.wait_view;
    }

    /**
     * 0 means there is no secondary wait view, and secondaryLoadingView stays null.
     */
    protected int getSecondaryWaitViewId() {
        return 0;
    }

    private void initWaitViews() {
        loadingView = findViewById(getWaitViewId());
        int secondaryLoadWaitViewId = getSecondaryWaitViewId();
        if (secondaryLoadWaitViewId != 0) {
            secondaryLoadingView = findViewById(secondaryLoadWaitViewId);
        }
    }

    /**
     * The back icon calls finish(), so it does nothing while a request is loading or a result is
     * awaited.
     */
    public void initToolbar() {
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

    /**
     * The home button is optional; it is wired only when the layout contains iv_home.
     */
    private void initHomeButton() {
        homeButton = (ImageView) findViewById(R.id.iv_home);
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        }

    }

    /**
     * Uses the secondary wait view rather than the main one; the progress bar variant is made
     * visible and also starts its automatic progress.
     */
    protected void showPageLoading(ApiRequest request) {
        loading = true;

        if (request != null) {
            pendingRequestKey = request.getRequestId();
        }

        if (secondaryLoadingView instanceof SimpleHorizontalProgressbar) {
            secondaryLoadingView.setVisibility(View.VISIBLE);
            SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) secondaryLoadingView;
            pbr.startAutoProgress(null);
        } else {
            secondaryLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With dedicated false, the request id and loading flag are still recorded but no view is
     * shown, so the response is still filtered and finish() is still blocked.
     */
    protected void showLoading(ApiRequest request, boolean dedicated) {
        loading = true;

        if (request != null) {
            pendingRequestKey = request.getRequestId();
        }

        if (dedicated) {
            if (loadingView instanceof SimpleHorizontalProgressbar) {
                loadingView.setVisibility(View.VISIBLE);
                SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) loadingView;
                pbr.startAutoProgress(null);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showLoadingDefault(ApiRequest request) {
        showLoading(request, true);
    }

    protected boolean canDeliverResult() {
        return !loading && !startedForResult && !isFinishing();
    }

    /**
     * Same as canDeliverResult but ignores the loading flag.
     */
    protected boolean isNotFinishing() {
        return !startedForResult && !isFinishing();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // On Android a negative request code means no result is expected, so only real result
        // requests set the flag.
        if (requestCode >= 0) {
            startedForResult = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        startedForResult = false;
    }

    @Override
    public void onResponse(ApiRequest request, HttpResult result) {
        if (!isFinishing()) {
            // Example: showLoading(A) followed by showLoading(B) leaves pendingRequestKey equal to
            // B; A's response is ignored, and B's reaches onRequestFinished.
            if (request.getRequestId().equals(pendingRequestKey)) {
                onRequestFinished(request, result);
            }
        }
    }

    /**
     * For the progress bar widget this only stops auto-progress, leaving visibility to the widget;
     * the secondary view is touched only while it is visible.
     */
    protected final void hideLoading() {
        loading = false;
        if (loadingView != null) {
            if (loadingView instanceof SimpleHorizontalProgressbar) {
                SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) loadingView;
                pbr.stopAutoProgress();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }

        if (secondaryLoadingView != null  && secondaryLoadingView.getVisibility() == View.VISIBLE) {
            if (secondaryLoadingView instanceof SimpleHorizontalProgressbar) {
                SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) secondaryLoadingView;
                pbr.stopAutoProgress();
            } else {
                secondaryLoadingView.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver , new IntentFilter(BaseResponse.SESSION_INVALID_ACTION));
    }

    /**
     * Subclasses that override this must still call super or hideLoading; otherwise loading stays
     * true and finish() keeps being refused.
     */
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
        // When finishing, the service is unbound here, earlier than onDestroy; nulling
        // serviceConnection stops onDestroy from unbinding a second time.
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
    }

    protected void onServiceReady() {
    }

    @Override
    public void finish() {
        if (canDeliverResult()) {
            super.finish();
        }
    }

    /**
     * Skips the loading and pending-result checks in finish().
     */
    public void forceFinish() {
        super.finish();
    }

    /**
     * Runs after onCreate, so the views found there exist; the progress bars get their handler
     * attached again before the group-4 fields are restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (loadingView != null) {
            if (loadingView instanceof SimpleHorizontalProgressbar) {
                SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) loadingView;
                pbr.attachHandler(null);
            }
        }

        if (secondaryLoadingView != null) {
            if (secondaryLoadingView instanceof SimpleHorizontalProgressbar) {
                SimpleHorizontalProgressbar pbr = (SimpleHorizontalProgressbar) secondaryLoadingView;
                pbr.attachHandler(null);
            }
        }

        stateHelper.restoreAnnotatedFields(this, savedInstanceState, 4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DATA_SAVER_KEY, stateHelper);
        // The helper is stored before the fields it writes, so onCreate can read it back and then
        // restore from the same bundle.
        stateHelper.saveAnnotatedFields(this, outState);
    }

    public class DownloadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the local binder that DownloadImageService returns; the
            // listener is cleared before subclasses are told via onServiceReady.
            DownloadImageService.LocalBinder binder = (DownloadImageService.LocalBinder) service;
            downloadService = binder.getService();
            downloadService.setListener(null);
            onServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Uses CLEAR_TOP so returning home closes the activities above the main screen instead of
     * adding to the stack.
     */
    public void goHome() {
        Intent mainIntent = new Intent(BaseActivity.this, Main2Activity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }
}
