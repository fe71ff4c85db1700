/*
 * Drives the login screen: it fills the fields with the saved name and password, checks them, and
 * sends a login request followed by a user-info request. Login mode comes from the launching
 * intent or from saved state, and decides where the user goes once both requests succeed. Both
 * responses arrive in onUnhandled, which tells them apart by the request priority: 1 means login
 * and 2 means user info. A successful login stores the credentials, the token and the user in
 * AppState, then asks for user info. A successful user-info reply fills in the user and navigates.
 * A successful registration can show a dialog offering to add a patient, and both of its buttons
 * end in navigation.
 */
package com.valdania.genuserclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.api.request.LoginRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.UserInfoRequest;
import com.valdania.api.response.LoginResponse;
import com.valdania.api.response.UserInfoResponse;
import com.valdania.genuserclient.AppConstants;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.PushHelper;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Key for the login mode. It is read as an int from the launching intent, saved as an int in
     * the instance state, and sent as a String in the post-login broadcast.
     */
    public static final String EXTRA_LOGIN_MODE = LoginActivity.class.getName() + ".AALO";
    /**
     * Instance-state key for tipHidden, even though its name says "show tip".
     */
    public static final String EXTRA_SHOW_TIP = LoginActivity.class.getName() + ".istip";

    private EditText mViewUsername;
    private EditText mViewPassword;
    private View mViewForgetPassword;
    private View mLoginBtn;
    private View mLLRegist;
    private View actionPanel;
    private View rootLayout;
    private ImageView ivClearUsernameIcon;
    private ImageView ivClearPasswordIcon;

    /**
     * Selects the post-login destination in navigateAfterLogin. On a fresh launch without the
     * extra it becomes 2, which falls to the default branch and simply finishes.
     */
    private int loginMode = 0;
    private ActivityHelper settings;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);

        // The add-patient dialog's checkbox writes the tip flags through this instance. Saved
        // credentials are read and written through AppState.settings instead.
        settings = new ActivityHelper(this);
        // Starting value from the stored preference. onCreated overwrites it when instance state
        // is being restored.
        tipHidden = settings.isTipHidden();

        ivClearUsernameIcon = (ImageView) findViewById(R.id.iv_clear_username);
        ivClearPasswordIcon = (ImageView) findViewById(R.id.iv_clear_password);
        ivClearUsernameIcon.setOnClickListener(this);
        ivClearPasswordIcon.setOnClickListener(this);

        actionPanel = findViewById(R.id.ll_action_panel);
        rootLayout = findViewById(R.id.rl_root);
        // Sizes the action panel to 80% of the root width on the first pre-draw pass, when the
        // real width is known. For example, a 1080 px root gives an 864 px panel. Returning false
        // cancels that one frame so it is redrawn with the new width. The listener stays attached
        // and returns true on every later pass.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean widthApplied = false;
            @Override
            public boolean onPreDraw() {
                if ( !widthApplied ) {
                    int rootWidth = rootLayout.getWidth();
                    int width = (int) (rootWidth * 0.8f);
                    ViewGroup.LayoutParams lp = actionPanel.getLayoutParams();
                    lp.width = width;
                    actionPanel.setLayoutParams(lp);
                    widthApplied = true;
                    return false;
                }
                return true;
            }
        });


        mViewUsername = (EditText) this.findViewById(R.id.et_username);
        mViewUsername.setOnFocusChangeListener(this);
        // Limits the user name to 20 characters. The password gets its own 20-character filter
        // further down.
        InputFilter[] return_filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        mViewUsername.setFilters(return_filters);
        mViewPassword = (EditText) this.findViewById(R.id.et_password);
        mViewPassword.setOnFocusChangeListener(this);

        // Each watcher shows or hides the clear icon for its own field as the text becomes
        // non-empty or empty.
        mViewUsername.addTextChangedListener(new ClearIconWatcher(mViewUsername));
        mViewPassword.addTextChangedListener(new ClearIconWatcher(mViewPassword));


        return_filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        mViewPassword.setFilters(return_filters);
        mViewForgetPassword = this.findViewById(R.id.tv_forget_password);
        mViewForgetPassword.setOnClickListener(this);
        mLoginBtn = findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(this);
        mLLRegist = findViewById(R.id.ll_register);
        mLLRegist.setOnClickListener(this);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // This local deliberately reads from AppState.settings, the same store that the login
        // success path writes credentials into.
        ActivityHelper settings = AppState.settings;
        mViewUsername.setText(settings.getLoginName());
        mViewPassword.setText(settings.getLoginPassword());

        // After recreation, mode and tip flag come from the saved bundle, where a missing mode
        // defaults to 0. On a fresh start they come from the intent, where a missing mode defaults
        // to 2.
        if ( savedInstanceState != null ) {
            loginMode = savedInstanceState.getInt(EXTRA_LOGIN_MODE, 0);
            tipHidden = savedInstanceState.getBoolean(EXTRA_SHOW_TIP);
        } else {
            loginMode = getIntent().getIntExtra(EXTRA_LOGIN_MODE, 2);
        }
        mViewUsername.requestFocus();
    }

    private void requestUserInfo() {

        // Sends nothing when isIdle() reports false, so a reply is not requested twice.
        if ( !isIdle() ) return;
        TokenRequestBase tokenRequest = new TokenRequestBase();
        // Priority 2 is the tag that routes this reply to the user-info branch of onUnhandled.
        tokenRequest.setPriority(2);
        delegate.executeTaskTracked(new UserInfoRequest(delegate), tokenRequest, true, true);

    }

    @Override
    public void onClick(View v) {
        // Request code 5 is matched in onActivityResult, where a successful registration may show
        // the add-patient dialog.
        if ( v == mLLRegist ) {
            // request code 5: register
            startActivityForResult(new Intent(this, RegisterActivity.class), 5);
        } else if ( v == mViewForgetPassword ) {                // 忘记密码
            startActivity(new Intent(LoginActivity.this, RetrievalPasswordActivity.class));
        } else if ( v == ivClearUsernameIcon ) {
            mViewUsername.setText("");
        } else if ( v == ivClearPasswordIcon ) {
            mViewPassword.setText("");
        } else if ( v == mLoginBtn ) {
            // A blank field stops here with focus moved to it. The idle check only runs once both
            // fields are filled.
            if ( !validateInput() ) {
                return;
            }
            if ( !isIdle() ) return;
            LoginRequest request = new LoginRequest();
            // Priority 1 marks this as a login so its reply reaches the login branch of
            // onUnhandled. The trimmed values set below are what get saved if the login succeeds.
            request.setUserType(1);
            request.setLoginPassword(mViewPassword.getText().toString().trim());
            request.setLoginName(mViewUsername.getText().toString().trim());
            request.setPriority(1);
            delegate.executeTask(new com.valdania.api.LoginRequest(delegate), request, true);
        }
    }

    /**
     * Fields are blank-checked after trimming, so "   " counts as empty. The first empty field,
     * name before password, takes focus, and no message is shown.
     */
    private boolean validateInput() {
        boolean res = false;

        if ( StringUtils.isBlank(mViewUsername.getText().toString().trim()) ) {
            mViewUsername.requestFocus();
        } else if ( StringUtils.isBlank(mViewPassword.getText().toString().trim()) ) {
            mViewPassword.requestFocus();
        } else {
            res = true;
        }

        return res;
    }

    private void goToMainIfNeeded() {
        // Only modes 9 and 10 are affected, and only while AppState.heartbeatEnabled is still
        // false, which is the case before a successful login in this screen. Leaving then reopens
        // Main2Activity with start value 1, clearing the activities above it.
        if ( (loginMode == 10 || loginMode == 9) && !AppState.heartbeatEnabled ) {
            // 未登录时回到首页
            Intent intent = new Intent(this, Main2Activity.class);
            intent.putExtra(Main2Activity.EXTRA_START_ACTIVITY, 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void closeScreen() {
        // The redirect is started before super.closeScreen() so the home screen is launched while
        // this activity is still closing.
        goToMainIfNeeded();
        super.closeScreen();
    }

    /**
     * The LOGINED_ACTION broadcast always goes out first, carrying the mode as text, e.g. "6".
     * Then the mode picks the target: 0 and 10 open Main2Activity with start value 1; 6 opens it
     * with 3, reusing an existing instance; 9 opens it plainly. 7 returns RESULT_OK to the caller,
     * and 1, 3 and 5 open their own screens.
     */
    private void navigateAfterLogin() {
        Intent intent;
        Intent intent2 = new Intent(AppConstants.LOGINED_ACTION);
        intent2.putExtra(EXTRA_LOGIN_MODE, "" + loginMode);
        sendBroadcast(intent2);
        switch (loginMode) {
            case 0:
                intent = new Intent(this, Main2Activity.class);
                intent.putExtra(Main2Activity.EXTRA_START_ACTIVITY, 1);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(this, MyCloudActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, RegOrderManageEntryActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, SelectHosInTestReportActivity.class));
                break;
            case 6:
                intent = new Intent(this, Main2Activity.class);
                intent.putExtra(Main2Activity.EXTRA_START_ACTIVITY, 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 7:
                setResult(RESULT_OK);
                finish();
                break;
            case 9:
                intent = new Intent(this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 10:
                // heartbeatEnabled is set in the login branch before user info is requested, so
                // after a login from this screen it is true here and mode 10 returns RESULT_OK.
                if ( AppState.heartbeatEnabled ) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 登录后回到首页
                    intent = new Intent(this, Main2Activity.class);
                    intent.putExtra(Main2Activity.EXTRA_START_ACTIVITY, 1);
                    startActivity(intent);
                }
                break;
            // Covers 2, the fresh-launch default, and any other unlisted mode; the screen just
            // closes.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onUnhandled(ApiRequest apiRequest, HttpResult result) {
        super.onUnhandled(apiRequest, result);

        // The priority set when the request was built is the only thing that tells a login reply
        // from a user-info reply.
        switch (apiRequest.getPriority()) {
            case 1:                             // 登录
                LoginResponse response = new LoginResponse();
                // The steps below run only when handleResponse reports success. Otherwise nothing
                // is stored and no user-info request is sent.
                if ( response.handleResponse(this, result) ) {
                    Log.i("count", "" + response.getNoReadCount());
                    AppState.noReadCount = response.getNoReadCount();
                    // This cast relies on priority 1 being set only on the LoginRequest built in
                    // onClick.
                    LoginRequest request = (LoginRequest) apiRequest;

                    ActivityHelper settings = AppState.settings;
                    settings.saveLoginName(request.getLoginName());
                    settings.saveLoginPassword(request.getLoginPassword());

                    AppState.user = response.getUser();
                    ApiConfig.setToken(response.getToken());
                    // Setting this flag changes the behaviour of goToMainIfNeeded and of mode 10
                    // in navigateAfterLogin.
                    AppState.heartbeatEnabled = true;
                    PushHelper.bindAlias(getApplicationContext());
                    // Drops any cached user data left from a previous session.
                    AppState.cachedUserData = null;
                    // Second step of the login: navigation waits for the user-info reply.
                    requestUserInfo();
                }
                break;
            case 2:     // user info
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                if ( userInfoResponse.handleResponse(this, result) ) {
                    PushHelper.uploadDeviceInfo();

                    // AppState.user was set by the login branch, so this depends on the login
                    // reply having been handled first. Each field from the user-info reply
                    // overwrites the matching field on that user.
                    AppState.user.setNickName(userInfoResponse.getUserInfo().getNickName());
                    AppState.user.setUserMobile(userInfoResponse.getUserInfo().getPhone());
                    AppState.user.setPhoto(userInfoResponse.getUserInfo().getAvatar());
                    AppState.user.setUserName(userInfoResponse.getUserInfo().getUserName());
                    AppState.user.setSex(userInfoResponse.getUserInfo().getSex());
                    AppState.user.setIdCard(userInfoResponse.getUserInfo().getIdCard());
                    AppState.user.setBirthday(userInfoResponse.getUserInfo().getBirthday());
                    AppState.user.setAddress(userInfoResponse.getUserInfo().getAddress());
                    AppState.user.setProvince(userInfoResponse.getUserInfo().getProvinceId());
                    AppState.user.setProvinceName(userInfoResponse.getUserInfo().getProvinceName());
                    AppState.user.setCity(userInfoResponse.getUserInfo().getCityId());
                    AppState.user.setCityName(userInfoResponse.getUserInfo().getCityName());
                    AppState.user.setArea(userInfoResponse.getUserInfo().getDistrictId());
                    AppState.user.setAreaName(userInfoResponse.getUserInfo().getDistrictName());

                    ToastUtil.show(this, R.string.text_toast_login_ok);
                    navigateAfterLogin();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The mode and tip flag are written after the superclass state, under the same keys that
        // onCreated reads back.
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_LOGIN_MODE, loginMode);
        outState.putBoolean(EXTRA_SHOW_TIP, tipHidden);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Moves the cursor to the end of the text whenever an edit field gains focus, including
        // the prefilled saved credentials.
        if ( hasFocus && (v instanceof EditText) ) {
            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * Shared watcher for both fields. It decides which clear icon to change by comparing its field
     * with mViewUsername.
     */
    private final class ClearIconWatcher implements TextWatcher {
        private final EditText editText;

        public ClearIconWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
            // text appears or is cleared.
            if ( str.length() == 0 ) {
                if ( editText == mViewUsername ) {
                    ivClearUsernameIcon.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPasswordIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                if ( editText == mViewUsername ) {
                    ivClearUsernameIcon.setVisibility(View.VISIBLE);
                } else {
                    ivClearPasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * When true, a successful registration shows no add-patient dialog. It is changed by the
     * dialog checkbox and kept across recreation.
     */
    private boolean tipHidden;

    /**
     * Built after a successful registration. It offers to add a patient, and its checkbox stops
     * the dialog from being offered again.
     */
    private void showAddPatientDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(this, R.style.TANCStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去没标题
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_addpatient, null);
        TextView txTitle = ((TextView) view.findViewById(R.id.tv_dialog));
        Button cancel = ((Button) view.findViewById(R.id.bt_cancel));
        Button sure = ((Button) view.findViewById(R.id.bt_sure));
        CheckBox cb = ((CheckBox) view.findViewById(R.id.cb_dialog));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores tipHidden true, and unchecking stores false. The
                // tipShown setting ends up false in both branches.
                if (isChecked) {
                    tipHidden = true;
                    settings.setTipHidden(tipHidden);              // 下次不提示
                    settings.setTipShown(tipHidden ? false : true);
                } else {
                    tipHidden = false;
                    settings.setTipHidden(tipHidden);              // 下次不提示
                    settings.setTipShown(tipHidden);
                }
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams params = window.getAttributes();
        // Dialog width is four fifths of the screen width, e.g. 1080 px becomes 864 px.
        params.width = dm.widthPixels * 4 / 5;
        window.setAttributes(params);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        txTitle.setText(R.string.label_is_add_patient);
        cancel.setText(R.string.label_disagree);
        sure.setText(R.string.label_agree);
        cb.setText(R.string.label_is_not_tip);

        view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PatientListActivity.class);
                // "1" tells PatientListActivity it was opened from login. Its result comes back
                // under request code 6.
                intent.putExtra(PatientListActivity.EXTRA_ACTIVITY_FLAG, "1"); // from login
                // request code 6: add patient
                startActivityForResult(intent, 6);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining skips adding a patient and continues with the normal post-login route
                // for the current mode.
                navigateAfterLogin();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 5 is the register screen: RESULT_OK shows the dialog unless tipHidden is set. Code
        // 6 is the patient list: RESULT_OK continues with navigateAfterLogin.
        switch (requestCode) {
            case 5:                 // register
                if ( resultCode == RESULT_OK ) {
                    if ( !tipHidden ) {
                        showAddPatientDialog();
                    }
                }
                break;
            case 6:                 // add patient
                if ( resultCode == RESULT_OK ) {
                    navigateAfterLogin();
                }
                break;
            default:
                break;
        }

    }

}
