/*
 * Same base as the plain activity variant, built on FragmentActivity. onCreate wires a
 * FragmentDelegate, builds the subclass layout, restores state, binds the toolbar and calls
 * onCreated. Responses are routed by priority to the listener fields, with leftovers passed to
 * onUnhandled. Unlike the plain variant, it never asks for the image service, and the fourth
 * toolbar position only calls an empty hook. A busy flag is raised for startActivityForResult and
 * cleared on the result, and isIdle reports it together with pending tasks.
 */
package com.valdania.lzbaseapp.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valdania.api.request.LoginRequest;
import com.valdania.api.response.AppConfigResponse;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.InfoListResponse;
import com.valdania.api.response.LoginResponse;
import com.valdania.lzbaseapp.helper.FragmentDelegate;
import com.valdania.lzbaseapp.helper.HostCallback;
import com.valdania.lzbaseapp.views.MyToolbar;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.widget.OnChildClickListener;
import com.umeng.message.lib.UMPushUtility;

/**
 * Description: 抽象类型，底下的布局全部放子类。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements HostCallback {

  /**
   * Callback for the three recognised request kinds: success flag, original request and parsed
   * response.
   */
  public interface ResultCallback {
    void onResult(boolean success, ApiRequest request, BaseResponse response);
  }

  protected Resources resources;

  /**
   * Position 1 closes the screen, and positions 2, 3 and 4 call overridable hooks that do nothing
   * by default. Any other position is ignored.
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
        onQuaternaryAction();
      }
    }
  };

  /**
   * Every response goes to dispatchResult first, and only unmatched priorities reach onUnhandled.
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
  /**
   * 初始化布局，由子类实现。
   */
  protected abstract void initLayout();

  /**
   * Public, so other code can read or change it. After onCreate it mirrors whether the delegate
   * restored saved state.
   */
  public boolean loggedIn;
  protected FragmentDelegate delegate;
  public BaseFragmentActivity.ResultCallback loginListener;
  public BaseFragmentActivity.ResultCallback configListener;
  public BaseFragmentActivity.ResultCallback infoListListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    System.out.println("NewBaseFragmentActivity当前所在activity = " + this.getClass().getSimpleName());
    resources = getResources();
    delegate = new FragmentDelegate(this, this);
    // Delegate and callback exist before initLayout. initState follows the layout, bindToolbar reads
    // the toolbar from the delegate, and onCreated runs last.
    delegate.setCallback(responseCallback);
    initLayout();
    delegate.initState(this, savedInstanceState);
    loggedIn = delegate.isRestored();
    bindToolbar();
    onCreated(savedInstanceState);
    // The push utility is told the app started on every activity creation.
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

  }

  @Override
  public boolean shouldSkipSetup() {
    // Returning false means this base never requests the image service, which is why
    // onServiceBound does nothing.
    return false;
  }

  protected void onCreated(Bundle savedInstanceState) {
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores delegate state after the platform's own restoration.
    delegate.restoreState(this, savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes delegate state into the same bundle after the platform's own state.
    delegate.saveState(this, outState);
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

  @Override
  public void onBackPressed() {
    closeScreen();
  }

  protected void closeScreen() {
    // Back presses and toolbar position 1 both end up here, so overriding this changes both.
    finish();
  }

  protected void onSecondaryAction() {

  }

  protected void onTertiaryAction() {
  }

  /* 回首页 */
  protected void onQuaternaryAction() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    delegate.cancelAll();
    // Pending delegate tasks are cancelled before its views are reset.
    delegate.initViews(this);
  }

  protected boolean isIdle() {
    // True only when the delegate has no pending tasks and no activity result is outstanding.
    return !delegate.hasPendingTasks() && !delegate.isBusy();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // Negative codes expect no result, so no busy flag is raised for them.
    if (requestCode >= 0) {
      delegate.setBusy(true);
    }
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Clears busy for any incoming result.
    delegate.setBusy(false);
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void finishNow() {
    // super.finish() skips any finish override in a subclass, and it does not go through
    // closeScreen.
    super.finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (isFinishingHost()) {
      // Only when the activity is actually finishing.
      delegate.initViews(this);
    }
  }

  /**
   * Priority tags: -1 login to loginListener, -2 config to configListener, -3 info list to
   * infoListListener. Other values are unhandled.
   */
  private boolean dispatchResult(ApiRequest request, HttpResult result) {
    boolean handled = true;
    switch (request.getPriority()) {
      case -1: {
        LoginRequest req = (LoginRequest) request;
        // Logins for other user types reach no listener but still count as handled.
        if (req.getUserType() == 1) {
          LoginResponse response = new LoginResponse();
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
        if (configListener != null) {
          // Without a config listener the response is never parsed.
          configListener.onResult(response.handleResponse(this, result), request, response);
        }
      }
      break;
      case -3: {
        InfoListResponse response = new InfoListResponse();
        response.setShowError(false);
        if (infoListListener != null) {
          // The same rule applies here: with no info-list listener, handleResponse is never
          // called.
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
