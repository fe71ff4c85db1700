/*
 * Settings screen with three entries: the cache size, the read style and a switch for the
 * reserve-number option. The cache size comes from a folder on external storage named after the
 * package. Confirming the clear-cache dialog binds MyService and hands it the cache view. The read
 * style and the switch are read from and written straight to ActivityHelper, and the switch value
 * and userFirst are also kept in the instance state across recreation.
 */
package com.valdania.genuserclient.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.AreaAdapter;
import com.valdania.genuserclient.model.AreaItem;
import com.valdania.genuserclient.service.MyService;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.util.CacheUtil;
import com.valdania.genuserclient.util.SwitchView;
import com.valdania.genuserclient.view.InputView;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used here as keys for saved instance state entries.
     */
    public static final String IS_REMIND_EXTRA = SettingActivity.class.getName() + ".isremind";
    public static final String USER_FIRST_EXTRA = SettingActivity.class.getName() + ".userfirst";
    private InputView cacheView;
    private InputView readStyleView;
    /**
     * External storage root plus "/" and the package name; the size of this path is shown in the
     * cache entry.
     */
    private String cachePath;
    private SwitchView reserveNumSwitch;
    private boolean reserveNumEnabled;
    private boolean userFirst;
    /**
     * Reads and stores the read style and both reserve-number flags.
     */
    private ActivityHelper settingsPrefs;
    private MyService.MyServiceBinder serviceBinder;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_setting);
        settingsPrefs = new ActivityHelper(this);
        cachePath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName();
        cacheView = (InputView) findViewById(R.id.inv_cache);
        cacheView.setOnClickListener(this);
        setupInputView(cacheView, R.string.label_clearcache_at_user_setting);
        cacheView.setEditable(false);
        cacheView.setText(CacheUtil.getCacheSize(cachePath));

        reserveNumSwitch = (SwitchView) findViewById(R.id.sv_reserve_num);

        readStyleView = (InputView) findViewById(R.id.inv_read_style);
        readStyleView.setOnClickListener(this);
        setupInputView(readStyleView, R.string.label_read_style_at_user_setting);
        readStyleView.setEditable(false);
        // Read style 1 shows the auto label and 0 the eimg label; any other value leaves the
        // entry's text unset.
        if (settingsPrefs.getReadStyle() == 1) {
            readStyleView.setText(R.string.label_auto);
        } else if (settingsPrefs.getReadStyle() == 0){
            readStyleView.setText(R.string.label_eimg);
        }

        reserveNumEnabled = settingsPrefs.isReserveNumEnabled ();
        if (reserveNumEnabled){
            reserveNumSwitch.setState(true);
        } else {
            reserveNumSwitch.setState(false);
        }
        // Each change is applied to the switch and stored twice: as the enabled flag and,
        // inverted, as the disabled flag, so the two stored values always disagree.
        reserveNumSwitch.setOnStateChangedListener(new SwitchView.SwitchStateListener() {
            @Override
            public void onSwitchedOn() {
                reserveNumEnabled = true;
                reserveNumSwitch.setState(reserveNumEnabled);
                settingsPrefs.setReserveNumEnabled(reserveNumEnabled);
                settingsPrefs.setReserveNumDisabled(!reserveNumEnabled);
            }

            @Override
            public void onSwitchedOff() {
                reserveNumEnabled = false;
                reserveNumSwitch.setState(reserveNumEnabled);
                settingsPrefs.setReserveNumEnabled(reserveNumEnabled);
                settingsPrefs.setReserveNumDisabled(!reserveNumEnabled);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData, after super.initData.
        outState.putBoolean(IS_REMIND_EXTRA, reserveNumEnabled);
        outState.putBoolean(USER_FIRST_EXTRA, userFirst);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null){
            // Only the fields are restored; the switch widget is not updated here.
            reserveNumEnabled = savedInstanceState.getBoolean(IS_REMIND_EXTRA);
            userFirst = savedInstanceState.getBoolean(USER_FIRST_EXTRA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inv_cache:
                showClearCacheDialog(getString(R.string.toast_sure_clear_cache));
                break;
            case R.id.inv_read_style:
                // List order matters: index 0 is auto and index 1 is eimg, matching the position
                // checks in showReadStyleDialog.
                ArrayList<AreaItem> list = new ArrayList<AreaItem>();
                    AreaItem itemAuto = new AreaItem();
                    itemAuto.setName(getString(R.string.label_auto));
                    AreaItem itemEimg = new AreaItem();
                    itemEimg.setName(getString(R.string.label_eimg));

                    list.add(itemAuto);
                    list.add(itemEimg);

                showReadStyleDialog(list);
                break;
        }
    }

    /**
     * Sets the label and makes the entry read-only, so it works only as a tap target.
     */
    private void setupInputView(InputView view, int labelResId) {
        view.setEditable(false);
        view.setLabel(labelResId);
    }

    /**
     * Builds an untitled, non-cancelable dialog listing the choices, 3/5 of the screen width wide;
     * a 1080-pixel-wide screen gives 648.
     */
    private void showReadStyleDialog(final ArrayList<AreaItem> list) {
        DisplayMetrics dm = new DisplayMetrics();
        SettingActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(this,R.style.TANCStyle);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View ly = getLayoutInflater().inflate(R.layout.dialog_list, null);
        TextView tvTitle = (TextView) ly.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.label_please_choose_read_style));
        dialog.setContentView(ly);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels * 3 / 5;
        window.setAttributes(lp);
        ListView lvReason = (ListView) ly.findViewById(R.id.lv_reason);

        final AreaAdapter adapter = new AreaAdapter(this, lvReason, list);

        // The row height comes from measuring the first row with unspecified specs, so the list
        // must hold at least one item.
        View item = adapter.getView(0, null, lvReason);
        item.measure(0, 0);
        int count = adapter.getCount();
        int height;
        // Show at most five rows; longer lists scroll
        if (count >= 5) {
            height = (item.getMeasuredHeight() + lvReason.getDividerHeight()) * 5;
        } else {
            height= (item.getMeasuredHeight() + lvReason.getDividerHeight()) * count;
        }
        // The height goes into the list's existing layout params. For example, a 120-pixel row
        // with a 2-pixel divider gives 244 for two items and 610 for seven.
        ViewGroup.LayoutParams params = lvReason.getLayoutParams();
        params.height = height;

        lvReason.setAdapter(adapter);
        lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores read style 1 and position 1 stores 0, the reverse of the list
                // order. Each choice updates the entry text and closes the dialog.
                if (position == 0) {
                    readStyleView.setText(R.string.label_auto);
                    settingsPrefs.setReadStyle(1);
                    dialog.dismiss();
                } else if (position == 1) {
                    readStyleView.setText(R.string.label_eimg);
                    settingsPrefs.setReadStyle(0);
                    dialog.dismiss();
                }
            }
        });
        ly.findViewById(R.id.bt_cancel_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds an untitled confirmation dialog showing message, 4/5 of the screen width wide; that
     * is 864 pixels on a 1080-pixel screen.
     */
    private void showClearCacheDialog(String message) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(this,R.style.TANCStyle);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View ly = getLayoutInflater().inflate(R.layout.dialog_no_opreration, null);
        dialog.setContentView(ly);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels * 4 / 5;
        window.setAttributes(lp);
        TextView tv = (TextView) ly.findViewById(R.id.tv_dialog_no_iperation);
        tv.setText(message);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        ly.findViewById(R.id.bt_sure_no_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming binds MyService with BIND_AUTO_CREATE, which creates the service if
                // it is not running. The work starts in clearCacheConnection once the binder
                // arrives.
                Intent intent = new Intent(SettingActivity.this, MyService.class);
                bindService(intent, clearCacheConnection, BIND_AUTO_CREATE);
                dialog.dismiss();
            }
        });
        ly.findViewById(R.id.bt_cancel_no_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private ServiceConnection clearCacheConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to MyServiceBinder and passed cacheView through startDownload2.
            // Every confirm binds again with this same connection.
            serviceBinder = (MyService.MyServiceBinder)service;
            serviceBinder.startDownload2(cacheView);
        }
    };


}
