package com.valdania.genuserclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the login name and password used for the automatic login, the
 * user's display choices and any value kept under a key of its own. Every
 * instance reads and writes the same SharedPreferences file, so a value saved through one is
 * seen by all.
 */
public class ActivityHelper {
    private static final String PREFS_NAME = "settings";
    private static final String KEY_LOGIN_NAME = "loginName";
    private static final String KEY_LOGIN_PASSWORD = "loginPassword";
    private static final String KEY_MONITOR_LENGTH = "monitorLength";
    private static final String KEY_READ_STYLE = "readStyle";
    private static final String KEY_RESERVE_NUM_ENABLED = "reserveNumEnabled";
    private static final String KEY_RESERVE_NUM_DISABLED = "reserveNumDisabled";
    private static final String KEY_TIP_HIDDEN = "tipHidden";
    private static final String KEY_TIP_SHOWN = "tipShown";

    private final SharedPreferences prefs;

    public ActivityHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // The login name: the account the automatic login uses and the login screen shows.

    public void saveLoginName(String loginName) {
        putString(KEY_LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        return getString(KEY_LOGIN_NAME);
    }

    // The password saved with it; an empty one stops the automatic login.

    public void saveLoginPassword(String password) {
        putString(KEY_LOGIN_PASSWORD, password);
    }

    public String getLoginPassword() {
        return getString(KEY_LOGIN_PASSWORD);
    }

    /**
     * The length of a fetal heart monitoring session in minutes, 20 until one is chosen.
     */
    public int getMonitorLength() {
        return prefs.getInt(KEY_MONITOR_LENGTH, 20);
    }

    public void setMonitorLength(int minutes) {
        prefs.edit().putInt(KEY_MONITOR_LENGTH, minutes).apply();
    }

    /**
     * How image reports are read: 1 automatically (as a web page where the system can show one),
     * 0 as images.
     */
    public int getReadStyle() {
        return prefs.getInt(KEY_READ_STYLE, 1);
    }

    public void setReadStyle(int readStyle) {
        prefs.edit().putInt(KEY_READ_STYLE, readStyle).apply();
    }

    public boolean isReserveNumEnabled() {
        return prefs.getBoolean(KEY_RESERVE_NUM_ENABLED, false);
    }

    public void setReserveNumEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_RESERVE_NUM_ENABLED, enabled).apply();
    }

    public void setReserveNumDisabled(boolean disabled) {
        prefs.edit().putBoolean(KEY_RESERVE_NUM_DISABLED, disabled).apply();
    }

    public boolean isTipHidden() {
        return prefs.getBoolean(KEY_TIP_HIDDEN, false);
    }

    public void setTipHidden(boolean hidden) {
        prefs.edit().putBoolean(KEY_TIP_HIDDEN, hidden).apply();
    }

    public void setTipShown(boolean shown) {
        prefs.edit().putBoolean(KEY_TIP_SHOWN, shown).apply();
    }
}
