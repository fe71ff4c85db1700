/*
 * Abstract activity base that sets up the shared screen machinery. onCreate builds a
 * FragmentDelegate, gives it the response callback, lets the subclass build its layout, restores
 * the delegate's state, binds the toolbar, and only then calls the onCreated hook. Every network
 * response passes through dispatchResult, which routes results by request priority to public
 * listener fields and passes anything it does not match to onUnhandled. Toolbar taps map to back,
 * two overridable actions and "go home". A busy flag is raised around startActivityForResult and
 * feeds isIdle.
 */
package com.valdania.lzbaseapp.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.request.LoginRequest;
import com.valdania.api.response.AppConfigResponse;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.InfoListResponse;
import com.valdania.api.response.LoginResponse;
import com.valdania.lzbaseapp.helper.FragmentDelegate;
import com.valdania.lzbaseapp.helper.HostCallback;
import com.valdania.lzbaseapp.views.MyToolbar;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.DownloadImageService;
import com.my.androidlib.util.Logger;
import com.my.androidlib.widget.OnChildClickListener;
import com.umeng.message.lib.UMPushUtility;

/**
 * Description: 抽象类型，底下的布局全部放子类。
 */
public abstract class BaseActivity extends Activity implements HostCallback {

  /**
   * Receives the success flag, the original request and the parsed response for the three request
   * kinds that dispatchResult recognises.
   */
  public interface ResultListener {
    void onResult(boolean success, ApiRequest request, BaseResponse response);
  }

  protected Resources resources;

  /**
   * Toolbar sub-view positions: 1 closes, 2 and 3 call the overridable hooks, and 4 goes to the
   * main screen. Any other position does nothing.
   */
  private final OnChildClickListener childClickListener = new OnChildClickListener() {
    @Override
    public void onItemClick(View parent, View v, int position) {
      if (position == 1) {
        // 返回
        closeScreen();
      } else if (position == 2) {
        onSecondaryAction();
      } else if (position == 3) {
        onTertiaryAction();
      } else if (position == 4) {
        //回首页
        goToMainActivity();
      }
    }
  };

  /**
   * Matched results are consumed here; only priorities that dispatchResult does not know reach
   * onUnhandled.
   */
  private final BaseRequestTask.ResponseCallback responseCallback = new BaseRequestTask.ResponseCallback() {
    @Override
    public void onResponse(ApiRequest request, HttpResult result) {
      boolean handled = dispatchResult(request, result);
      if (!handled) {
        onUnhandled(request, result);
      }
    }
  };
  protected MyToolbar toolbar;
  protected DownloadImageService downloadService;
  /**
   * 初始化布局，由子类实现。
   */
  protected abstract void initLayout();

  protected boolean loggedIn;
  protected FragmentDelegate delegate;
  public BaseActivity.ResultListener loginListener;
  public BaseActivity.ResultListener configListener;
  public BaseActivity.ResultListener infoListListener;

  @Override
  public void onBackPressed() {
    closeScreen();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log("NewBaseActivity当前所在activity = ", getClass().getName());
    resources = getResources();
    delegate = new FragmentDelegate(this, this);
    delegate.setCallback(responseCallback);
    initLayout();
    // initState runs after initLayout so the layout is in place. bindToolbar then reads the toolbar
    // from the delegate. onCreated runs last, so subclasses see the toolbar bound.
    delegate.initState(this, savedInstanceState);
    // Has to follow initState, because it reads whether the delegate restored saved state.
    loggedIn = delegate.isRestored();
    bindToolbar();
    onCreated(savedInstanceState);
    UMPushUtility.onAppStart(getApplicationContext());
  }

  /**
   * 未被基类处理的请求结果
   *
   * @param request 请求任务的封装
   * @param result  结果的封装
   */
  protected void onUnhandled(ApiRequest request, HttpResult result) {
  }

  @Override
  public void onServiceBound() {
    // downloadService stays null until the delegate reports the service as bound.
    downloadService = delegate.getImageService();
  }

  @Override
  public boolean shouldSkipSetup() {
    // Routes this HostCallback query through needsDownloadService, so subclasses override that
    // method instead.
    return needsDownloadService();
  }

  /**
   * The image service is bound only for screens that return true here (or from shouldSkipSetup).
   */
  protected boolean needsDownloadService() {
    return false;
  }

  protected void onCreated(Bundle savedInstanceState) {
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Hands the saved bundle to the delegate after the platform has restored its own views.
    delegate.restoreState(this, savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The delegate adds its own state to the same bundle after the platform has written its own.
    delegate.saveState(this, outState);
  }

  public View getWaitView() {
    return delegate.getWaitView();
  }

  @Override
  public boolean isFinishingHost() {
    return isFinishing();
  }

  private void bindToolbar() {
    toolbar = delegate.getToolbar();
    if (toolbar != null) {
      toolbar.setOnSubViewClickListener(childClickListener);
    }
  }

  protected void closeScreen() {
    finish();
  }

  protected void onSecondaryAction() {

  }

  protected void onTertiaryAction() {
  }

  /* 回首页 */
  protected void goToMainActivity() {
    // Resolves the home screen as the app package name plus ".activity.MainActivity". If that
    // class does not exist, it prints a stack trace and stays on this screen.
    String activityName = getPackageName() + ".activity.MainActivity";

    try {
      Class<?> clz = Class.forName(activityName);
      Intent intent = new Intent(this, clz);
      // CLEAR_TOP closes every activity above an existing MainActivity instance instead of
      // stacking a new one on top.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  protected void goToMain2Activity() {
    String activityName;
    // Prefers the package of the class registered in RequestIds and falls back to the app package
    // name.
    if (RequestIds.activityClass != null) {
      activityName = RequestIds.activityClass.getPackage().getName() + ".activity.Main2Activity";
    } else {
      activityName = getPackageName() + ".activity.Main2Activity";
    }

    try {
      Class<?> clz = Class.forName(activityName);
      Intent intent = new Intent(this, clz);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the delegate's outstanding work before calling its initViews as part of teardown.
    delegate.cancelAll();
    delegate.initViews(this);
  }

  protected boolean isIdle() {
    // True only when the delegate has no pending tasks and is not waiting for an activity result.
    return !delegate.hasPendingTasks() && !delegate.isBusy();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // A negative request code means no result will come back, so setting busy would leave it
    // raised with nothing to clear it.
    if (requestCode >= 0) {
      delegate.setBusy(true);
    }
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any returning result clears busy, whatever its request code.
    delegate.setBusy(false);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Only when the activity is really finishing, not on every pause.
    if (isFinishingHost()) {
      delegate.initViews(this);
    }
  }

  private boolean dispatchResult(ApiRequest request, HttpResult result) {
    boolean handled = true;
    switch (request.getPriority()) {
      // A login result is delivered only for user type 1. Other user types receive no callback,
      // yet the result still counts as handled, so onUnhandled is skipped.
      case -1: {
        LoginRequest req = (LoginRequest) request;
        if (req.getUserType() == 1) {
          LoginResponse response = new LoginResponse();
          // showError is turned off on each response built here before it handles the result.
          response.setShowError(false);
          if (response.handleResponse(this, result)) {
            if (loginListener != null) {
              loginListener.onResult(true, request, response);
            }

          } else {
            if (loginListener != null) {
              loginListener.onResult(false, request, response);
            }

          }
        }
      }
      break;

      case -2: {
        AppConfigResponse response = new AppConfigResponse();
        response.setShowError(false);
        // handleResponse runs only when a listener is set, so without a listener the config result
        // is never parsed.
        if (configListener != null) {
          configListener.onResult(response.handleResponse(this, result), request, response);
        }
      }
      break;
      case -3: {
        InfoListResponse response = new InfoListResponse();
        response.setShowError(false);
        if (infoListListener != null) {
          infoListListener.onResult(response.handleResponse(this, result), request, response);
        }
      }
      break;
      default:
        handled = false;
    }

    return handled;
  }
}
