/*
 * Hosts the app's four main tabs (home, reservation records, messages, profile) as fragments
 * inside one container, switched by a bottom bar whose message item shows the unread-count badge.
 * A fresh launch runs a chain of screens: StartActivity (request 3), then a version check plus
 * IniConfigActivity (request 2), and only after the config loads does it show the home tab, act on
 * any deep-link URI and open a message named in the launch intent. Network replies come back
 * through onUnhandled, which splits them by request priority: 1 or 2 means a message lookup, and
 * anything else is read as a version check. State is shared with the rest of the app through
 * AppState fields such as heartbeatEnabled, noReadCount and the guide flags.
 */
package com.valdania.genuserclient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.valdania.api.MsgsRequest;
import com.valdania.api.model.MessageReceive;
import com.valdania.api.request.MessageRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.MessageDetailResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.MyApplication;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.fragment.HomeFragment;
import com.valdania.genuserclient.fragment.MessageFragment;
import com.valdania.genuserclient.fragment.ReservationRecordFragment;
import com.valdania.genuserclient.fragment.UserProfileFragment;
import com.valdania.genuserclient.model.MsgEntry;
import com.valdania.api.model.DepartmentInfo;
import com.valdania.genuserclient.model.VersionInfo;
import com.valdania.genuserclient.api2.VersionCheckApi;
import com.valdania.genuserclient.request.VersionCheckRequest;
import com.valdania.genuserclient.response.VersionResponse;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.lzbaseapp.base.BaseFragmentActivity;
import com.valdania.lzbaseapp.views.BottomButton;
import com.valdania.lzbaseapp.views.HorizonBottomItem;
import com.valdania.utilities.intent.PermissionUtil;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ClickGuard;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.util.VersionComparator;
import com.my.androidlib.widget.OnChildClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends BaseFragmentActivity {
    /**
     * Start-action extra. onNewIntent reads it as an int (2 asks for a fresh login, 3 is ignored,
     * anything else including the -1 default goes to message handling), while onCreated reads it
     * as a string and compares it with BaseResponse.SESSION_INVALID_ACTION.
     */
    public static final String EXTRA_START_ACTIVITY = Main2Activity.class.getName() + ".StartActivity";
    /**
     * Local broadcast action; on receipt the receiver copies AppState.noReadCount onto the badge
     * of bottom-bar item 2.
     */
    public static final String ACTION_NO_READ_COUNT = Main2Activity.class.getName() + ".noReadCount";
    /**
     * Extra holding a message ID to open; handleMsgBoxIntent removes it once a request is sent, so
     * calling it again on the same intent sends nothing.
     */
    public static final String EXTRA_MSG_BOX_ID = Main2Activity.class.getName() + ".MsgBoxId";
    public static final String MSG_BOX_ID = Main2Activity.class.getName() + ".MsgBoxId";
    public static final String LOGIN_ACT_TYPE = LoginActivity.class.getName() + ".actType";

    private HorizonBottomItem bottomBar;
    private ArrayList<BottomButton> bottomItems;
    /**
     * These two arrays run parallel to the titles in initLayout and are indexed by tab 0 to 3;
     * updateTabSelection paints every item from unselectedIcons and then overwrites the current
     * tab with its selectedIcons entry.
     */
    private int[] unselectedIcons;
    private int[] selectedIcons;
    /**
     * Consulted only when back is pressed on the home tab; the activity finishes only when
     * tryEnter() returns true.
     */
    private ClickGuard exitPrompt;
    private FragmentManager fragmentManager;
    /**
     * Indexed by tab and null until that tab is first shown or found by restoreFragments. Each
     * fragment is added with its tab index as tag ("0" to "3"), which is how restoreFragments
     * finds it again.
     */
    private Fragment[] fragments;
    private HomeFragment homeFragment;
    private ReservationRecordFragment orderListFragment;
    private MessageFragment messageFragment;
    private UserProfileFragment userFragment;
    /**
     * currentTab is the tab chosen in the bar, shownTab the tab whose fragment is visible; -1 in
     * shownTab means nothing is shown, so showTab hides nothing and treats any tab as a change.
     */
    private int currentTab;
    private int shownTab;
    /**
     * Login name captured when StartActivity is launched; handleUriAction compares it with the
     * phone from a type "3" deep link.
     */
    private String currentUserName;
    private BroadcastReceiver noReadCountReceiver;
    /**
     * Query parameters "action" and "data" of the launch URI, held until the config has loaded;
     * for action "3" uriData is replaced by the link's phone number.
     */
    private String uriAction;
    private String uriData;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main2);
        exitPrompt = new ClickGuard(this, getResources().getString(R.string.prompt_pressed_back_key));
        this.bottomBar = (HorizonBottomItem) findViewById(R.id.bottom_item);
        int[] titles = new int[]{
                R.string.title_home,
                R.string.title_act_order_list,
                R.string.menu_message,
                R.string.title_act_user};

        unselectedIcons = new int[]{
                R.mipmap.icon_unhome_nav,
                R.mipmap.icon_unorder_nav,
                R.mipmap.icon_unmes_nav,
                R.mipmap.icon_mine_nav};

        selectedIcons = new int[]{
                R.mipmap.icon_home_nav,
                R.mipmap.icon_order_nav,
                R.mipmap.icon_mes_nav,
                R.mipmap.icon_unmine_nav};
        // Titles and unselected icons are parallel arrays of four, so their order fixes which tab
        // index each bar item stands for.
        bottomBar.setItemRanges(titles, unselectedIcons);
        bottomBar.setOnItemClickListener(bottomItemClickListener);
        // Item list used by updateTabSelection; indexed with currentTab, so it must hold at least
        // four items.
        bottomItems = bottomBar.getmItems();
    }

    /**
     * Hides the bottom bar while MessageFragment is in check mode and shows it again when check
     * mode ends; showTab attaches this listener when it creates a MessageFragment.
     */
    private final MessageFragment.OnCheckModeListener fragmentCallback = new MessageFragment.OnCheckModeListener() {
        @Override
        public void onCheckModeChanged(boolean checkMode) {
            setBottomBarHidden(checkMode);
        }
    };

    public void setBottomBarHidden(boolean isHidden) {
        if (isHidden) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // -1 when the extra is absent. Code 2 clears the user notice via notifyUser and opens
        // LoginActivity with request code 1.
        int actionCode = intent.getIntExtra(EXTRA_START_ACTIVITY, -1);
        if (actionCode == 2) {
            MyApplication.notifyUser(getApplicationContext(), false, "", false);
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1);
        } else if (actionCode != 3) {
            handleMsgBoxIntent(intent);
        }
    }

    private void handleMsgBoxIntent(Intent intent) {
        String recvBoxId = intent.getStringExtra(EXTRA_MSG_BOX_ID);
        Log.d("INFO", "recvBoxId=" + recvBoxId);
        // Runs only when an ID is present and AppState.heartbeatEnabled is true. Priority 2 sends
        // the reply to the message branch of onUnhandled, which opens MsgDetailActivity. The extra
        // is removed first because onActivityResult calls this again with getIntent().
        if (!StringUtils.isBlank(recvBoxId) && AppState.heartbeatEnabled) {
            intent.removeExtra(EXTRA_MSG_BOX_ID);
            MessageRequest request = new MessageRequest();
            request.setMsgId(recvBoxId);
            request.setMsgType(1);
            request.setPriority(2);
            delegate.executeTask(new MsgsRequest(delegate), request, true);
        }
    }

    /**
     * Sends the installed versionName to the server. Priority 3 matters: onUnhandled treats any
     * priority other than 1 or 2 as a version-check reply. If the package lookup fails, the stack
     * trace is printed and no request is sent.
     */
    private void requestVersionCheck() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            //当前版本的版本号
            String version = info.versionName;
            VersionCheckRequest versionRequest = new VersionCheckRequest();
            versionRequest.setType("1");
            versionRequest.setPriority(3);
            versionRequest.setVersion(version);
            versionRequest.setVersionType("1");
            delegate.executeTask(new VersionCheckApi(delegate), versionRequest, true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        // A stored value of "1" under "home" or "user" marks that guide as shown; an absent or any
        // other value leaves the flag false.
        ActivityHelper sharedPrefs = new ActivityHelper(this);
        String autoLoginHomeTag = sharedPrefs.getString("home");
        String autoLoginUserTag = sharedPrefs.getString("user");

        if ("1".equals(autoLoginHomeTag)) {
            AppState.homeGuideShown = true;
        } else {
            AppState.homeGuideShown = false;
        }

        if ("1".equals(autoLoginUserTag)) {
            AppState.userGuideShown = true;
        } else {
            AppState.userGuideShown = false;
        }

        // Reset before any fragment work so the first showTab always commits a transaction.
        shownTab = -1;
        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[4];
        // After recreation, the FragmentManager has already re-added the fragments, and
        // restoreFragments picks them up by tag. currentTab is not read from the bundle, so a new
        // instance holds 0 and shows the home tab.
        if (savedInstanceState != null) {
            restoreFragments();
            showTab(currentTab);
            updateTabSelection();
        } else {
            // Deep-link parameters are only captured here; they are acted on after
            // IniConfigActivity returns RESULT_OK.
            Uri uri = getIntent().getData();
            if (uri != null) {
                uriAction = uri.getQueryParameter("action");
                uriData = uri.getQueryParameter("data");
                Logger.log("MainActivity", "UriAction=" + uriAction + ",UriData=" + uriData);
            }
            AppState.startBackground(this);
            String actionCode = getIntent().getStringExtra(EXTRA_START_ACTIVITY);
            // An invalid session turns the heartbeat off, consumes the extra and returns at once.
            // That skips the screen chain, the unread-count receiver and the storage-permission
            // request.
            if (BaseResponse.SESSION_INVALID_ACTION.equals(actionCode)) {
                AppState.heartbeatEnabled = false;
                getIntent().removeExtra(EXTRA_START_ACTIVITY);
                return;
            } else if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                if (!AppState.started) {
                    startActivityForResult(new Intent(Main2Activity.this, IniConfigActivity.class), 2);
                }
            } else {
                if (isIdle()) {
                    String userName = AppState.settings.getLoginName();
                    currentUserName = userName;
                    Intent startIntent = new Intent(Main2Activity.this, StartActivity.class);
                    // Action "3" data is JSON, and its "phone" field becomes uriData; for example
                    // {"phone":"X"} yields "X". If parsing fails, uriData keeps the raw string. A
                    // phone that differs from the stored login name triggers notifyUser.
                    if (uriAction != null && uriAction.equals("3") && uriData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(uriData);
                            uriData = jsonObject.optString("phone");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.log("MainActivity", "userName=" + userName + ",mUriData=" + uriData);
                        if (uriData != null && !uriData.equals(userName)) {
                            MyApplication.notifyUser(getApplicationContext(), true, uriData, true);
                        }
                    }
                    // Request code 3 continues the chain in onActivityResult: version check and
                    // config on RESULT_OK, finishNow otherwise.
                    startActivityForResult(startIntent, 3);
                }
            }

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter filterMessageCount = new IntentFilter();
            filterMessageCount.addAction(ACTION_NO_READ_COUNT);
            noReadCountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Item 2 is the message tab; the count is read from AppState, not from the
                    // broadcast intent.
                    bottomBar.setItemCount(2, AppState.noReadCount);
                }
            };
            broadcastManager.registerReceiver(noReadCountReceiver, filterMessageCount);
        }
        // Runs on both the fresh and the restored path, but not after the session-invalid return
        // above.
        requestStoragePermission();
    }

    /**
     * Action "1" opens a doctor's detail page with uriData as the doctor ID. Action "2" reads
     * deptId and deptName from uriData's JSON and URL-decodes the name as UTF-8 ("Eye+Care"
     * becomes "Eye Care"). Any exception there is printed and nothing opens. Actions 1 and 2 clear
     * uriAction so they run once; action 3 opens login only when the link's phone differs from
     * currentUserName.
     */
    private void handleUriAction() {
        if ("1".equals(uriAction)) {
            uriAction = null;
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            intent.putExtra(DoctorDetailActivity.DOCTOR_ID, uriData);
            startActivity(intent);
        } else if ("2".equals(uriAction)) {
            uriAction = null;
            try {
                JSONObject jsonObject = new JSONObject(uriData);
                String deptId = StringUtils.nullToEmpty(jsonObject.optString("deptId"));
                String deptName = StringUtils.nullToEmpty(jsonObject.optString("deptName"));
                deptName = URLDecoder.decode(deptName, "utf-8");
                Intent intent = new Intent(this, DoctorListActivity.class);
                DepartmentInfo deptInfo = new DepartmentInfo();
                deptInfo.setDeptId(deptId);
                deptInfo.setDeptName(deptName);
                intent.putExtra(DoctorListActivity.EXTRA_DEP_INFO, deptInfo);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(uriAction)) {
            if (uriData != null && !uriData.equals(currentUserName)) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on each resume, whether or not a broadcast arrived.
        bottomBar.setItemCount(2, AppState.noReadCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when the activity was restored or took the session-invalid return,
        // so there is nothing to unregister.
        if (noReadCountReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(noReadCountReceiver);
        }
    }

    /**
     * Re-links the typed fields and the array to fragments the system recreated, then hides all of
     * them. Setting shownTab to -1 makes the next showTab display one fragment without hiding
     * another.
     */
    private void restoreFragments() {
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("0");
        if (homeFragment != null) {
            fragments[0] = homeFragment;
        }

        orderListFragment = (ReservationRecordFragment) fragmentManager.findFragmentByTag("1");
        if (orderListFragment != null) {
            fragments[1] = orderListFragment;
        }

        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("2");
        if (messageFragment != null) {
            fragments[2] = messageFragment;
        }

        userFragment = (UserProfileFragment) fragmentManager.findFragmentByTag("3");
        if (userFragment != null) {
            fragments[3] = userFragment;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }

        transaction.commit();
        shownTab = -1;
    }

    /**
     * Does nothing when the tab is already shown. Otherwise it hides the shown fragment and
     * creates the target on first use, adding it with its index as tag, or shows the existing one.
     * All of this happens in one transaction, and shownTab is then set to the tab. Callers pass 0
     * to 3.
     */
    private void showTab(int tab) {
        if (tab != shownTab) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The animations apply to the hide, show and add operations of this transaction.
            transaction.setCustomAnimations(R.anim.activity_left_in, R.anim.activity_right_out);

            if (shownTab >= 0) {
                transaction.hide(fragments[shownTab]);
            }
            switch (tab) {
                case 0: {
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.fragment_container, homeFragment, String.valueOf(tab));
                        fragments[tab] = homeFragment;
                    } else {
                        transaction.show(fragments[tab]);
                    }
                    break;
                }
                case 1: {
                    if (orderListFragment == null) {
                        orderListFragment = new ReservationRecordFragment();
                        transaction.add(R.id.fragment_container, orderListFragment, String.valueOf(tab));
                        fragments[tab] = orderListFragment;
                    } else {
                        transaction.show(fragments[tab]);
                    }
                    break;
                }
                case 2: {
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        messageFragment.setCheckModeListener(fragmentCallback);
                        transaction.add(R.id.fragment_container, messageFragment, String.valueOf(tab));
                        fragments[tab] = messageFragment;
                    } else {
                        transaction.show(fragments[tab]);
                    }
                    break;
                }
                case 3: {
                    if (userFragment == null) {
                        userFragment = new UserProfileFragment();
                        transaction.add(R.id.fragment_container, userFragment, String.valueOf(tab));
                        fragments[tab] = userFragment;
                    } else {
                        transaction.show(fragments[tab]);
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            transaction.commit();
            shownTab = tab;
        }
    }

    /**
     * Bar positions are 1-based: 1 maps to tab 0, 2 to 1, 3 to 2 and 4 to 3, and any other
     * position leaves currentTab unchanged. The order and message tabs still switch when the
     * heartbeat is off, but they also open the login screen in mode 10.
     */
    private final OnChildClickListener bottomItemClickListener = new OnChildClickListener() {
        @Override
        public void onItemClick(View parent, View itemView, int position) {
            if (position == 1) {
                currentTab = 0;
            } else if(position == 2){
                currentTab = 1;
                if (!AppState.heartbeatEnabled) {
                    openLogin(10);
                }
            }else if(position == 3){
                currentTab = 2;
                if (!AppState.heartbeatEnabled) {
                    openLogin(10);
                }
            } else if (position == 4) {
                currentTab = 3;
            }
            showTab(currentTab);
            updateTabSelection();
        }
    };


    /**
     * Resets every item to gray with its unselected icon, then highlights only currentTab.
     */
    private void updateTabSelection() {
        bottomBar.setItemValues(R.color.text_color_gray_light, unselectedIcons);
        bottomItems.get(currentTab).setIconAndColor(selectedIcons[currentTab], R.color.text_color_blueandgreen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Away from the home tab, any key press switches to home and returns false without calling
        // super. On the home tab, the key is passed to the base class.
        if (shownTab != 0) {
            currentTab = 0;
            showTab(currentTab);
            updateTabSelection();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is IniConfigActivity. On RESULT_OK, shownTab is forced to -1 so home is shown
        // unconditionally. A pending deep link is then handled, followed by any message ID in the
        // launch intent. Any other result shows a non-cancelable error dialog whose only button
        // finishes the activity.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                shownTab = -1;
                showTab(0);
                currentTab = 0;
                updateTabSelection();

                if (StringUtils.isBlank(uriAction)) {
                    if (AppState.heartbeatEnabled) {
                    }
                } else {
                    handleUriAction();
                }
                handleMsgBoxIntent(getIntent());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder
                        .setTitle(R.string.title_dlg_sys_err)
                        .setMessage(R.string.text_dlg_loading_config_from_server_err)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .show();
            }

        } else if (requestCode == 3) {//StartActivity返回的数据
            if (resultCode == RESULT_OK) {
                requestVersionCheck();
                startActivityForResult(new Intent(Main2Activity.this, IniConfigActivity.class), 2);
            } else {
                finishNow();
            }
        }else if(requestCode == 4 && resultCode == RESULT_OK){
            // The result intent must carry extras with a "result" string; that path is opened in
            // ImageAndDicomActivity.
            String filePath = data.getExtras().getString("result");
            Intent intentIV = new Intent(this, ImageAndDicomActivity.class);
            intentIV.putExtra(ImageAndDicomActivity.EXTRA_URL, filePath);
            startActivity(intentIV);
        }
    }

    /**
     * Makes the bar visible first, because message check mode may have hidden it. Off the home
     * tab, it returns to home; on the home tab, it finishes only when exitPrompt.tryEnter()
     * returns true.
     */
    private void handleBack() {
        bottomBar.setVisibility(View.VISIBLE);
        if (shownTab != 0) {
            currentTab = 0;
            showTab(currentTab);
            updateTabSelection();

        }else {
            if(exitPrompt.tryEnter()){
                finish();
            }
        }

    }

    @Override
    protected void closeScreen() {
        handleBack();
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        int priority = request.getPriority();
        if ( priority != 1 && priority != 2) {
            // Errors are not shown for the version reply. A negative compareVersions result
            // between the installed version and the server's starts the APK download.
            VersionResponse versionResponse = new VersionResponse();
            versionResponse.setShowError(false);
            if (versionResponse.handleResponse(this, result)) {
                String nowVersion = ((VersionCheckRequest) request).getVersion();
                final VersionInfo versionInfo = versionResponse.getVersionInfo();
                Logger.log("versionupdate", "result = " + VersionComparator.compareVersions(nowVersion, versionInfo.getVersion()));
                if (VersionComparator.compareVersions(nowVersion, versionInfo.getVersion()) < 0) {
                    startApkDownload(getResources().getString(R.string.title_act_apkupdate_download), versionInfo);
                }
            }
        } else {
            // The response is parsed using the request's message type. Only a MessageReceive
            // payload opens MsgDetailActivity, wrapped in an unchecked MsgEntry, with activity
            // flag "2".
            MessageDetailResponse messageDetailResponse = new MessageDetailResponse(((MessageRequest) request).getMsgType());
            if (messageDetailResponse.handleResponse(this, result)) {
                if (messageDetailResponse.getMessage2() instanceof MessageReceive) {
                    MessageReceive msgDetail = (MessageReceive) messageDetailResponse.getMessage2();
                    MsgEntry msgEntry = new MsgEntry();
                    msgEntry.setMessage(msgDetail);
                    msgEntry.setChecked(false);
                    Intent intent = new Intent(this, MsgDetailActivity.class);
                    intent.putExtra(MsgDetailActivity.EXTRA_ACTIVITY_FLAG, "2");
                    intent.putExtra(MsgDetailActivity.EXTRA_MSG_ID, msgEntry);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A forced update shows a downloading dialog and no notification; an optional update shows
     * only the notification. Cancelling a forced update sends the user to the home screen and
     * finishes this activity, while cancelling an optional one does nothing. The APK is written
     * under external storage, which needs the permission requested in requestStoragePermission.
     */
    private void startApkDownload(String title, final VersionInfo versionInfo) {
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(buildUpdateData(title, versionInfo.getDownloadUrl(), versionInfo.getContent()));
        builder.setSilentDownload(false);
        builder.setForceRedownload(true);
        if (versionInfo.isForceUpdate()) {
            builder.setShowDownloadingDialog(true);
            builder.setShowNotification(false);
        } else {
            builder.setShowDownloadingDialog(false);
            builder.setShowNotification(true);
        }

        builder.setNotificationBuilder(createUpdateNotification());
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (versionInfo.isForceUpdate()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });


        builder.setDownloadAPKPath(Environment.getExternalStorageDirectory() + "/ALLEN/AllenVersionPath2/");
        builder.excuteMission(Main2Activity.this);
    }


    /**
     * Notification shown while an optional update downloads: ringtone on, launcher icon, and
     * app-update strings for ticker, title and text.
     */
    private NotificationBuilder createUpdateNotification() {
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.mipmap.ic_launcher)
                .setTicker(getString(R.string.app_update))
                .setContentTitle(getString(R.string.app_update))
                .setContentText(getString(R.string.custom_content_text));
    }


    /**
     * Bundles the title, download URL and update text that the version-check library displays and
     * downloads from.
     */
    private UIData buildUpdateData(String title, String downloadUrl, String updateMsg) {
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(updateMsg);
        return uiData;
    }

    /**
     * Started without a request code, so its result is not seen by onActivityResult.
     */
    private void openLogin(int loginMode) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, loginMode);
        startActivity(intent);
    }

    /**
     * Asks for write access only when it is currently denied; request code 102 is matched in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (PermissionUtil.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // An empty result array (request interrupted) counts as denied, just like an
                // explicit refusal: a toast is shown and the activity finishes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Logger.log("", "request permission for storage success");
                } else {
                    ToastUtil.show(this, R.string.toast_open_jurisdiction);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
