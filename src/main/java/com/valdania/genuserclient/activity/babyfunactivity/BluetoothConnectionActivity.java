/*
 * Lets the user search over Bluetooth for the monitoring device rented to the first bound gravida,
 * then opens the monitor screen for it. On start a priority-1 request fetches the rent record,
 * whose equipment number becomes the target name and the single list row. The button asks for
 * Bluetooth to be enabled if needed, then starts discovery on one thread and a 500 ms label ticker
 * on another. The registered receiver starts a 180 s countdown when discovery begins and matches
 * each found device by name. A match, the end of discovery or the timeout all end in
 * resetSearchState, which stops both threads and restores the idle UI; the searching flag is
 * shared by the UI thread, the receiver and the ticker thread.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.request.GravidaRequest;
import com.valdania.api.response.RentRecordResponse;
import com.valdania.api.GravidaPackageRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.model.AreaItem;
import com.valdania.genuserclient.view.BluetoothItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接状态页面
 *
 */

public class BluetoothConnectionActivity extends BaseActivity {

    /**
     * Devices that matched the target; index i is sent to MonitorActivity for row i of
     * deviceItems, so both lists must stay aligned.
     */
    private List<BluetoothDevice> foundDevices;
    /**
     * Backing list of the adapter, filled with the rent-record row; the receiver marks element 0
     * connected.
     */
    private ArrayList<AreaItem> deviceItems;
    private ListView deviceListView;
    private TextView countdownView;
    private TextView noDataView;
    private ImageView bluetoothButton;
    private TextView searchStateView;
    /**
     * Number of searching texts cycled by stateHandler; searchingTexts needs at least this many
     * entries.
     */
    int frameNumber = 3;
    private int frameIndex = 0;
    private String[] searchingTexts;
    private String startSearchText;

    /**
     * Set when a search starts (or before the enable prompt) and cleared when it ends; written on
     * the UI thread and read by the scanTask loop on another thread, and every receiver branch
     * ignores broadcasts while it is false.
     */
    private boolean searching;
    /**
     * Fetched when a search starts and set back to null by stopDiscovery; discoveryTask reads it,
     * so it must be set before that thread starts.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    private Thread discoveryThread;
    private Thread scanThread;

    /**
     * Message codes for stateHandler: scanOn advances the animation text, scanOff restores the
     * idle label and button.
     */
    private final int scanOn = 1;
    private final int scanOff = 0;
    private Handler countdownHandler;
    private Runnable countdownTask;
    /**
     * Seconds left in the search timeout; startSearchCountdown resets it to 180 each time.
     */
    private int countdownSeconds = 180;
    private DeviceAdapter deviceAdapter;
    /**
     * Equipment number from the rent record that found device names are compared against; while it
     * is null no device can match.
     */
    private String targetName;

    /**
     * The lists are created before initDeviceList because the adapter wraps deviceItems itself;
     * the receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bluetooth_connection);
        countdownView = (TextView) findViewById(R.id.tv_time);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        bluetoothButton = (ImageView) findViewById(R.id.iv_bluetooth);
        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBluetoothScan();
            }
        });
        searchingTexts = getResources().getStringArray(R.array.searching);
        startSearchText = getResources().getString(R.string.start_bluetooth_search);
        foundDevices = new ArrayList<>();
        deviceItems = new ArrayList<>();
        searchStateView = (TextView) findViewById(R.id.seatch_state);
        deviceListView = (ListView) findViewById(R.id.lv_bluelist);
        initDeviceList();
        registerDiscoveryReceiver();
        requestBluetoothPermissions();
    }

    /**
     * From API 23 on, asks in one request with code 0 for only the permissions not yet granted;
     * below API 23 nothing is asked.
     */
    private void requestBluetoothPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // When all are already granted no dialog is shown.
            if (permissions.size() != 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }
        }
    }

    /**
     * Starts the search timeout once discovery has begun; any earlier task is removed first so a
     * repeated start does not leave a second ticker running.
     */
    private void startSearchCountdown() {
        countdownView.setVisibility(View.VISIBLE);
        countdownSeconds = 180;
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
        countdownHandler = new Handler();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The first run has no delay, so the label shows 179 s at once; the 180th run
                // brings the count to 0, about 179 s after start, and ends the search with the
                // no-device dialog.
                --countdownSeconds;
                if (countdownSeconds > 0) {
                    countdownView.setText(countdownSeconds+" s");
                    countdownHandler.postDelayed(this,1000);
                } else {
                    resetSearchState();
                    showErrorDialog(R.string.label_no_search_device);
                }
            }
        };
        countdownHandler.postDelayed(countdownTask,0);
    }

    /**
     * Common end of a search. The countdown is removed first so it cannot fire while threads are
     * joined; this runs on the UI thread, so waiting for the ticker can block for up to one 500 ms
     * sleep.
     */
    private void resetSearchState() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
        stopDiscovery();
        stopScanThread();
        searchStateView.setText(startSearchText);
        bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.moniter_fetal_normal));
        bluetoothButton.setClickable(true);
        countdownView.setVisibility(View.GONE);
    }

    /**
     * Cancels running discovery and waits for discoveryTask, which only calls startDiscovery, so
     * the join is short. With no discovery thread a call does nothing; the adapter is nulled so
     * the next search fetches it again.
     */
    private void stopDiscovery() {
        if (discoveryThread!=null){
            if (bluetoothAdapter!=null&&bluetoothAdapter.isDiscovering()){
                bluetoothAdapter.cancelDiscovery();
            }
            try {
                discoveryThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            discoveryThread = null;
            bluetoothAdapter = null;
        }
    }

    /**
     * Clearing searching ends the scanTask loop after its current sleep; the thread then posts
     * scanOff, which the UI thread handles after this method returns.
     */
    private void stopScanThread() {
        if (scanThread!=null){
            searching = false;
            try {
                scanThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanThread = null;
        }
    }

    /**
     * Priority 1 tags this request so onRequestFinished can pick out its result.
     */
    private void sendGravidaRequest(String gravidaId){
        GravidaRequest gravidaRequest = new GravidaRequest();
        gravidaRequest.setPriority(1);
        gravidaRequest.setGravidaId(gravidaId);
        new GravidaPackageRequest(BluetoothConnectionActivity.this).execute(gravidaRequest);
        showLoading(gravidaRequest,false);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // Only the priority-1 gravida request is handled here.
        if (request.getPriority() == 1) {
            RentRecordResponse rentRecordResponse = new RentRecordResponse();
            rentRecordResponse.setShowError(false);
            // On success one unconnected row named by the equipment number is appended; on failure
            // the list is hidden and the button disabled, so no search can start.
            if (rentRecordResponse.handleResponse(BluetoothConnectionActivity.this, result)) {
                bluetoothButton.setClickable(true);
                deviceListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // The receiver matches found devices against this name.
                targetName = rentRecordResponse.getRent().getEquipmentNumber();
                AreaItem item = new AreaItem();
                item.setName(targetName);
                item.setConnected(false);
                deviceItems.add(item);
                deviceAdapter.notifyDataSetChanged();
            } else {
                deviceListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                bluetoothButton.setClickable(false);
                bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.moniter_fetal_unable));
                searchStateView.setVisibility(View.GONE);
                showErrorDialog(R.string.label_no_check_device);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_bluetooth_connection);
        // Toolbar back: opened with useFlag "pregnancy" it returns to PregnancyDateActivity with
        // ACTIVITY_FLAG "1", otherwise it only closes.
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("pregnancy".equals(getIntent().getStringExtra("useFlag"))) {
                    finish();
                    Intent intent = new Intent(BluetoothConnectionActivity.this, PregnancyDateActivity.class);
                    intent.putExtra(MonitorActivity.ACTIVITY_FLAG, "1");
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        // The first bound gravida's id is sent; without one no request is sent and the list
        // stays empty.
        if (AppState.gravidaList!=null && AppState.gravidaList.size()>0){
            sendGravidaRequest(AppState.gravidaList.get(0).getGravidaId());
        }
    }


    /**
     * Turns scanTask messages into label updates; built while the activity is constructed on the
     * main thread, so its messages run there and may touch views.
     */
    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case scanOff://搜索结束
                    searchStateView.setText(startSearchText);
                    bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.moniter_fetal_normal));
                    bluetoothButton.setClickable(true);
                    countdownView.setVisibility(View.GONE);
                    break;
                case scanOn:
                    // Cycles the texts: with frameNumber 3 the index runs 0, 1, 2, 0, one step per
                    // 500 ms tick.
                    searchStateView.setText(searchingTexts[frameIndex++]);
                    if (frameIndex >= frameNumber) {
                        frameIndex = 0;
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every branch is gated on searching, so broadcasts arriving after a reset change nothing.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasFound = false;
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // The countdown starts when the system reports discovery started, not when the
                // button is pressed.
                if (searching) {
                    startSearchCountdown();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (searching) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices already matched are skipped.
                    if (!foundDevices.contains(device)) {
                        // Example: target "AB-12345678" and name "XY12345678" are both longer than
                        // 8 and share the last 8 characters "12345678", so they match.
                        String name = device.getName();
                        // 名称相同或末8位相同即视为目标设备
                        if(!StringUtils.isBlank(targetName) && !StringUtils.isBlank(name) && (name.equals(targetName)||(name.length()>8 && targetName.length()>8 && targetName.substring(targetName.length()-8,targetName.length()).equals(name.substring(name.length()-8,name.length()))))) {
                            // The device goes to index 0, aligned with row 0, which is marked
                            // connected; a fresh adapter is installed so the row is built again
                            // through the getView branch that sets the connected background.
                            // resetSearchState then cancels discovery, so the later finished
                            // broadcast arrives with searching false.
                            foundDevices.add(device);
                            deviceItems.get(0).setConnected(true);
                            deviceAdapter = new DeviceAdapter();
                            deviceListView.setAdapter(deviceAdapter);
                            resetSearchState();
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ended before any reset; clearing searching also ends the ticker loop,
                // and the no-device dialog appears only if no row was marked connected.
                if (searching) {
                    searching = false;
                    for (int j = 0; j < deviceItems.size(); j++) {
                        if (deviceItems.get(j).isConnected()) {
                            hasFound = true;
                            break;
                        }
                    }
                    resetSearchState();
                    if (!hasFound) {
                        showErrorDialog(R.string.label_no_search_device);
                    }
                }
            }
        }
    };

    /**
     * Pairs with registerDiscoveryReceiver in initLayout; called from onDestroy.
     */
    public void unregisterFoundReceiver() {
        unregisterReceiver(discoveryReceiver);
    }

    /**
     * Removes the countdown first, then stops both threads, then drops the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
        stopDiscovery();
        stopScanThread();
        unregisterFoundReceiver();
    }

    /**
     * Row adapter over deviceItems; a recycled BluetoothItemView is only rebound, and the connect
     * background is set only on newly built rows.
     */
    public class DeviceAdapter extends ArrayAdapter<AreaItem> {
        public DeviceAdapter() {
            super(BluetoothConnectionActivity.this, 0, deviceItems);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view;
            AreaItem info = deviceItems.get(pos);
            if (convertView != null && convertView instanceof com.valdania.genuserclient.view.BluetoothItemView) {
                ((BluetoothItemView) convertView).bindInfo(info);
                view = convertView;
            } else {
                BluetoothItemView bluetoothItemView = new BluetoothItemView(BluetoothConnectionActivity.this);
                bluetoothItemView.bindInfo(info);
                if (info.isConnected()) {
                    bluetoothItemView.setTvConnectBg(true);
                } else {
                    bluetoothItemView.setTvConnectBg(false);
                }
                view = bluetoothItemView;
            }
            return view;
        }
    }

    /**
     * Shows a non-cancelable message dialog; any exception while building or showing it is printed
     * and swallowed, so callers carry on.
     */
    private void showErrorDialog(int resId) {
        try {
            DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessageResId(resId);
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showCustomDialog(dialogBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers all three actions discoveryReceiver handles: found device, discovery started and
     * discovery finished.
     */
    public void registerDiscoveryReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * Tapping a connected row opens MonitorActivity with the device at the same index of
     * foundDevices, stores its name in AppState and closes this screen; an unconnected row shows
     * the no-device dialog.
     */
    private void initDeviceList() {
        deviceAdapter = new DeviceAdapter();
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (deviceItems.get(position).isConnected()) {
                    Intent intent = new Intent(BluetoothConnectionActivity.this, MonitorActivity.class);
                    intent.putExtra(MonitorActivity.ACTIVITY_FLAG, "1");
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, foundDevices.get(position));
                    AppState.deviceName = foundDevices.get(position).getName();
                    startActivity(intent);
                    finish();
                } else {
                    showErrorDialog(R.string.label_no_search_device);
                }
            }
        });
    }

    /**
     * Receives the result of the enable prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Request code 2 matches the enable prompt in startBluetoothScan.
                if (resultCode == RESULT_OK) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    bluetoothButton.setClickable(false);
                    bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.moniter_fetal_unable));
                    // Same start as the enabled branch of startBluetoothScan, without cancelling a
                    // discovery already in progress.
                    searching = true;
                    discoveryThread = new Thread(discoveryTask);
                    scanThread = new Thread(scanTask);
                    discoveryThread.start();
                    scanThread.start();
                } else {
                    // A declined prompt clears the flag set before it, so the button can start a
                    // new search.
                    searching = false;
                }
        }
    }

    /**
     * Back key: with useFlag "pregnancy" opens PregnancyDateActivity before finishing; the key is
     * consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("pregnancy".equals(getIntent().getStringExtra("useFlag"))) {
                Intent intent = new Intent(BluetoothConnectionActivity.this, PregnancyDateActivity.class);
                intent.putExtra(MonitorActivity.ACTIVITY_FLAG, "1");
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignored while a search runs. With Bluetooth on, the button is disabled and both threads
     * start; with it off, searching is set before the enable prompt so further presses are ignored
     * until onActivityResult decides.
     */
    public void startBluetoothScan() {
        if (!searching) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothButton.setClickable(false);
                bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.moniter_fetal_unable));
                searching = true;
                // A discovery already running is cancelled before discoveryTask starts a new one.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                discoveryThread = new Thread(discoveryTask);
                scanThread = new Thread(scanTask);
                discoveryThread.start();
                scanThread.start();
            } else {
                searching = true;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Only the first grant result is checked: if it was denied a toast is shown and the screen
     * closes; an empty result keeps the screen open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(this, getString(R.string.open_blue_tooth_fail));
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs startDiscovery off the UI thread; the call returns at once and results arrive through
     * discoveryReceiver.
     */
    Runnable discoveryTask = new Runnable() {
        @Override
        public void run() {
            bluetoothAdapter.startDiscovery();
        }
    };
    /**
     * Ticker: posts scanOn every 500 ms while searching, then one scanOff once the flag clears; an
     * interrupt is printed and the loop goes on.
     */
    Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            while (searching) {
                stateHandler.sendEmptyMessage(scanOn);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            stateHandler.sendEmptyMessage(scanOff);
        }
    };
}
