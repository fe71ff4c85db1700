/*
 * Shows the account page: the signed-in user's avatar, name and phone, plus entries for settings,
 * password, patients, followed doctors, version and disclaimer. AppState.heartbeatEnabled decides
 * whether the user counts as signed in; while it is false, the header and the password, patient
 * and follow entries open LoginActivity instead. Login and profile are started for a result, and
 * onActivityResult, onServiceBound and onHiddenChanged call updateUserInfo to redraw the header
 * from AppState.user. logout resets the header, clears the signed-in state and opens the login
 * screen. On resume a layout callback may open ReminderActivity pointing at the patient entry.
 */
package com.valdania.genuserclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.MyApplication;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.AboutActivity;
import com.valdania.genuserclient.activity.FollowDoctorListActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.PatientListActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SettingActivity;
import com.valdania.genuserclient.activity.UpdatePasswordActivity;
import com.valdania.genuserclient.activity.UserProfileActivity;
import com.valdania.genuserclient.activity.WebViewActivity;
import com.valdania.lzbaseapp.fragment.BaseFragment;
import com.valdania.lzbaseapp.views.UserProfileItem;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.CircleImageView;
import com.umeng.message.lib.UMPushUtility;

/**
 * 账户信息
 */
public class UserProfileFragment extends BaseFragment {

    private RelativeLayout container;
    private TextView logoutButton, nameText, phoneText, loginText;
    private RelativeLayout userInfoLayout;
    private CircleImageView avatarImage;
    private UserProfileItem changePasswordItem, patientManageItem, followItem,
            versionItem, settingsItem, disclaimerItem;

    /**
     * One listener serves every clickable view; it compares v with the saved fields to pick the
     * target screen.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The header is handled on its own: both branches start for a result, with request
            // code 2 for login and 1 for the profile screen, and return before the isIdle check at
            // the end.
            if (v == userInfoLayout) {
                if (!AppState.heartbeatEnabled) {//判断是否登录过
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 7);
                    // Request code 2 marks the login screen; onActivityResult redraws the header
                    // when it returns RESULT_OK.
                    startActivityForResult(intent, 2);
                } else {
                    intent = new Intent(getActivity(),
                            UserProfileActivity.class);
                    startActivityForResult(intent, 1);
                }
                return;
            } else if (v == settingsItem) {
                intent = new Intent(getActivity(), SettingActivity.class);

            } else if (v == logoutButton) {
                // Logout asks for confirmation, and only when signed in; when signed out the tap
                // does nothing.
                if (AppState.heartbeatEnabled) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.toast_confirm_logout)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            logout();

                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                            .show();
                }
                return;

            } else if (v == changePasswordItem) {//查看、修改密码
                if (!AppState.heartbeatEnabled) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 7);
                    startActivityForResult(intent, 2);
                    return;
                }
                // Signed-in users reach the password screen through the common isIdle check at the
                // end.
                intent = new Intent(getActivity(), UpdatePasswordActivity.class);

            } else if (v == patientManageItem) {//患者管理
                if (!AppState.heartbeatEnabled) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 7);
                    startActivityForResult(intent, 2);
                    return;
                }
                intent = new Intent(getActivity(), PatientListActivity.class);
                intent.putExtra(PatientListActivity.EXTRA_ACTIVITY_FLAG, "2");
            } else if (v == versionItem) {
                intent = new Intent(getActivity(), AboutActivity.class);
            } else if (v == disclaimerItem) {
                // With a blank disclaimer URL no intent is made, so the tap does nothing.
                if (!StringUtils.isBlank(AppState.config.disclaimerUrl)) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, AppState.config.disclaimerUrl);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.menu_disclaimer);
                }
            } else if (v == followItem) {
                if (!AppState.heartbeatEnabled) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 7);
                    startActivityForResult(intent, 2);

                    return;
                }
                intent = new Intent(getActivity(), FollowDoctorListActivity.class);
            }
            // Screens chosen above open only when an intent was set and the fragment is idle; a
            // tap during a running request is dropped.
            if (intent != null && isIdle()) {
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_prfile, container, false);
        setupDelegate(view, savedInstanceState);

        this.container = (RelativeLayout) view.findViewById(R.id.rl_container);
        logoutButton = (TextView) view.findViewById(R.id.logout);
        userInfoLayout = (RelativeLayout) view
                .findViewById(R.id.user_info);
        avatarImage = (CircleImageView) view
                .findViewById(R.id.iv_paitent_image);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        changePasswordItem = (UserProfileItem) view
                .findViewById(R.id.password_admin);
        patientManageItem = (UserProfileItem) view.findViewById(R.id.patient_mange);
        disclaimerItem = (UserProfileItem) view.findViewById(R.id.tv_disclaimer);
        followItem = (UserProfileItem) view.findViewById(R.id.tv_my_follows);
        versionItem = (UserProfileItem) view
                .findViewById(R.id.tv_version);
        settingsItem = (UserProfileItem) view
                .findViewById(R.id.tv_settings);
        // All six entries share the listener and get a black title color; the cast is needed
        // because the array is typed as View[].
        View[] views = {changePasswordItem, patientManageItem, disclaimerItem, followItem, versionItem, settingsItem};
        for (View item : views) {
            item.setOnClickListener(clickListener);
            ((UserProfileItem) item).setmTitleViewColor(R.color.black);
        }
        userInfoLayout.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback waits for a layout pass after resume, since getLocationInWindow gives real
        // coordinates only once the views are laid out.
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // When AppState.userGuideShown is false, the reminder screen opens with
                        // patientManageItem's window coordinates: x in loc[0], y in loc[1].
                        if (!AppState.userGuideShown) {
                            int[] loc = new int[2];
                            patientManageItem.getLocationInWindow(loc);
                            Intent intent = new Intent(getActivity(), ReminderActivity.class);
                            intent.putExtra(
                                    ReminderActivity.EXTRA_FROM_WHICH_TYPE,
                                    1);
                            intent.putExtra(
                                    ReminderActivity.EXTRA_HOME_X,
                                    loc);
                            startActivity(intent);
                        }
                        // The listener removes itself on its first call whatever the flag holds,
                        // so each onResume opens at most one ReminderActivity. The flag is not
                        // changed here, so the screen opens again on each resume while
                        // userGuideShown stays false.
                        container.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public boolean shouldSkipSetup() {
        return true;
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        // When signed out the login prompt shows and the logout button turns INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        if (AppState.heartbeatEnabled) {
            updateUserInfo();
        } else {
            loginText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            logoutButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUserInfo() {
        // A blank avatar leaves the image as it is; after logout that is the default drawable set
        // there.
        if (!StringUtils.isBlank(AppState.user.getAvatar())) {
            imageService.displayCached(AppState.nextSequence(), AppState.user
                    .getAvatar(), avatarImage, true);
        }
        loginText.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.VISIBLE);

        // lable_name takes two values: the user name, left empty when it equals the phone number,
        // and the nickname in parentheses when present. Example: user name "5550100", phone
        // "5550100" and nickname "Amy" give "" and "(Amy)".
        String nameStr = String
                .format(getResources().getString(R.string.lable_name), AppState.user.getUserName()
                                .equals(AppState.user.getPhone()) ? "" : AppState.user.getUserName(),
                        !StringUtils.isBlank(AppState.user.getNickName()) ? "(" + AppState.user.getNickName()
                                + ")" : "");
        if (!StringUtils.isBlank(nameStr)) {
            // The formatted text goes through Html.fromHtml, so markup in the lable_name string is
            // rendered, not shown as text.
            nameText.setText(Html.fromHtml(nameStr));
        }
        phoneText.setText(StringUtils.maskString(
                AppState.user.getPhone(), 3, 4, '*'));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again redraws the header from AppState.user when signed in; hiding does
        // nothing.
        if (!hidden) {
            if (AppState.heartbeatEnabled) {
                updateUserInfo();
            }
        }
    }

    private void logout() {
        // Order matters here. The push alias is read from AppState.user before the user is set to
        // null. Swapping those two steps would make getUserId run on null.
        avatarImage.setImageResource(R.drawable.avatar_male_home);
        // The header goes back to its signed-out look before any state is cleared.
        nameText.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);
        loginText.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.INVISIBLE);
        AppState.heartbeatEnabled = false;
        UMPushUtility.deleteAlias(getActivity(), AppState.user.getUserId());
        //清除用户依赖的资料
        AppState.user = null;
        MyApplication.notifyUser(getActivity().getApplicationContext(), false, "", true);

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 7);
        // Request code 2 again: a login that returns RESULT_OK leads onActivityResult to redraw
        // the header.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from either the profile screen (1) or login (2) redraws the header from
        // AppState.user; other codes and results leave it as it is.
        if ((requestCode == 1
                || requestCode == 2)
                && resultCode == Activity.RESULT_OK) {
            updateUserInfo();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // The left action is passed on to the host activity as a back press.
        getActivity().onBackPressed();
    }
}
