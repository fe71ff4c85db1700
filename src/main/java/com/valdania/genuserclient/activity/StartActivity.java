/*
 * Splash screen with the back key disabled. About 1.5 seconds after layout, it tries to log in
 * with stored credentials, and if that cannot start it finishes with RESULT_OK. Results are routed
 * by request priority: 1 is a version check, which then continues to auto-login; 2 is login, which
 * stores the session in AppState and ApiConfig and asks for the profile; 3 is the profile, which
 * is merged into AppState.user before finishing. updateInfo is saved across recreation and read
 * when request code 1 returns a result.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valdania.api.request.LoginRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.UserInfoRequest;
import com.valdania.api.response.LoginResponse;
import com.valdania.api.response.UserInfoResponse;
import com.valdania.genuserclient.AppConstants;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.PushHelper;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.VersionInfo;
import com.valdania.genuserclient.request.VersionCheckRequest;
import com.valdania.genuserclient.response.VersionResponse;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.VersionComparator;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

/**
 * 开机启动
 */
public class StartActivity extends BaseActivity {

    public static final String EXTRA_PHONE_NUMBER = StartActivity.class.getName() + ".teleponenum";
    /**
     * Bundle key used to keep the version info across recreation.
     */
    private static final String UPDATE_INFO_KEY = StartActivity.class.getName() + ".ApkUpdateInfo";
    /**
     * Runs after the splash delay and finishes straight away when no login request was sent.
     */
    private Runnable delayedStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!tryAutoLogin()) {
                finishWithResult(RESULT_OK);
            }
        }
    };

    @Override
    protected int getToolbarId() {
        // Returns 0 rather than a view id for the toolbar.
        return 0;
    }

    /**
     * Version info from the last accepted version check; onActivityResult reads it and expects it
     * to be non-null.
     */
    private VersionInfo updateInfo;
    private Handler handler;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_start);
        Logger.debug("StartActivity", "StartActivity");
        // The handler is created here, so onDestroy checks it for null before removing callbacks.
        handler = new Handler();
        // Keeps the splash visible for 1500 ms before auto-login starts.
        handler.postDelayed(delayedStartRunnable, 1500);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState!=null){
            updateInfo= savedInstanceState.getParcelable(UPDATE_INFO_KEY);
        }

    }

    /**
     * Left empty so the back key cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {
        //启动页屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(delayedStartRunnable);
        }
        super.onDestroy();
    }

    /**
     * Returns true only when a login request was actually sent. It returns false when
     * canDeliverResult refuses or a stored name or password is blank, and every caller then
     * finishes with RESULT_OK.
     */
    private boolean tryAutoLogin() {
        if (!canDeliverResult()) {
            return false;
        }
        //自动登陆
        ActivityHelper ah = AppState.settings;
        String loginName = ah.getLoginName();
        String loginPwd = ah.getLoginPassword();
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(loginPwd)) {
            return false;
        } else {
            LoginRequest req = new LoginRequest();
            req.setUserType(1);
            req.setLoginName(loginName);
            req.setLoginPassword(loginPwd);
            // Priority 2 routes the login result to the second branch of onRequestFinished.
            req.setPriority(2);
            new com.valdania.api.LoginRequest(StartActivity.this).execute(req);
            showLoading(req, false);
            return true;
        }
    }

    private void requestUserInfo() {
        if (canDeliverResult()) {
            TokenRequestBase req = new TokenRequestBase();
            // Priority 3 routes the profile result to the last branch of onRequestFinished.
            req.setPriority(3);
            new UserInfoRequest(StartActivity.this).execute(req);
            showLoading(req, false);
        }
    }

    /**
     * The result is set before forceFinish so the launching screen receives it.
     */
    private void finishWithResult(int result) {
            setResult(result);
            forceFinish();
    }

    @Override
    protected void onRequestFinished(ApiRequest req, HttpResult httpResult) {
        super.onRequestFinished(req, httpResult);
        int flag = req.getPriority();

        if (flag == 1) {
            VersionResponse res2=new VersionResponse();
            // Error display is turned off for the version check.
            res2.setShowError(false);
            //如果版本更新正常，
            if (res2.handleResponse(this, httpResult)) {
                // Assumes a priority-1 request is always a VersionCheckRequest; any other request
                // class with priority 1 would fail this cast.
                String s = (((VersionCheckRequest) req).getVersion());
                updateInfo = res2.getVersionInfo();
                Logger.debug("versionupdate","result = "+VersionComparator.compareVersions(s, updateInfo.getVersion()));

                if (VersionComparator.compareVersions(s, updateInfo.getVersion()) < 0) {

                }

            }
            // Auto-login continues whether or not the version response was accepted.
            if (!tryAutoLogin()) {
                finishWithResult(RESULT_OK);
            }

        }else if (flag == 2) {
            LoginResponse res = new LoginResponse();
            res.setShowError(false);
            if (res.handleResponse(this, httpResult)) {
                // On accepted login, the unread count, user and token become global state,
                // heartbeat is enabled and the push alias is bound before the profile is fetched.
                AppState.noReadCount = res.getNoReadCount();
                AppState.user = res.getUser();
                ApiConfig.setToken(res.getToken());
                AppState.heartbeatEnabled = true;
                PushHelper.bindAlias(getApplicationContext());
                requestUserInfo();
            } else {
                // A rejected login still leaves the splash with RESULT_OK.
                finishWithResult(RESULT_OK);
            }
        } else if (flag == 3) {
            UserInfoResponse res2 = new UserInfoResponse();
            // Profile fields are copied one by one into AppState.user, which the login branch set;
            // realName goes to userName, avatar to photo, and the province, city and district ids
            // and names fill the matching fields.
            if (res2.handleResponse(this, httpResult)) {
                PushHelper.uploadDeviceInfo();
                AppState.user.setNickName(res2.getUserInfo().getNickName());
                AppState.user.setUserName(res2.getUserInfo().getRealName());
                AppState.user.setSex(res2.getUserInfo().getSex());
                AppState.user.setPhoto(res2.getUserInfo().getAvatar());
                AppState.user.setIdCard(res2.getUserInfo().getIdCard());
                AppState.user.setBirthday(res2.getUserInfo().getBirthday());
                AppState.user.setAddress(res2.getUserInfo().getAddress());
                AppState.user.setEmail(res2.getUserInfo().getEmail());
                AppState.user.setProvince(res2.getUserInfo().getProvinceId());
                AppState.user.setProvinceName(res2.getUserInfo().getProvinceName());
                AppState.user.setCity(res2.getUserInfo().getCityId());
                AppState.user.setCityName(res2.getUserInfo().getCityName());
                AppState.user.setArea(res2.getUserInfo().getDistrictId());
                AppState.user.setAreaName(res2.getUserInfo().getDistrictName());
                // LOGINED_ACTION is broadcast only after the profile has been merged.
                sendBroadcast(new Intent(AppConstants.LOGINED_ACTION));
            }
            // Finishes with RESULT_OK whether or not the profile was accepted.
            finishWithResult(RESULT_OK);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves updateInfo so a recreated instance can still answer onActivityResult.
        outState.putParcelable(UPDATE_INFO_KEY, updateInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a cancel finishes with RESULT_CANCELED when updateInfo marks a
        // forced update and otherwise goes on to auto-login. Any other result code finishes with
        // RESULT_CANCELED.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_CANCELED:
                        if (updateInfo.isForceUpdate()) {
                            finishWithResult(RESULT_CANCELED);
                        } else {
                            if (!tryAutoLogin()) {
                                finishWithResult(RESULT_OK);
                            }
                        }
                        break;
                    default:
                        finishWithResult(RESULT_CANCELED);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
