/*
 * Records a live heart chart from a Bluetooth device. onCreateView hands the stored listeners to
 * the record view and binds BluetoothService. When the service connects, the source's device and
 * the record view are attached to it, it connects, and then the view gets its audio file, JSON
 * file and maximum length. setDataSource must be called before the binding completes. The binding
 * lasts until onDestroyView.
 */
package com.valdania.genuserclient.fragment.heartchart;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.fragment.BaseFragment;
import com.valdania.genuserclient.service.BluetoothService;
import com.valdania.genuserclient.view.lorralor.ChartException;
import com.valdania.genuserclient.view.lorralor.RealTimeHeartChartRecordView;
import com.my.androidlib.util.LogUtils;

public class RecordFragment extends BaseFragment {

    private RealTimeHeartChartRecordView recordView;
    private HeartChartSource source;

    /**
     * These three listeners are kept in fields so that setters called before onCreateView still
     * reach the view.
     */
    private RealTimeHeartChartRecordView.RecordStateListener recordStateListener;

    private RealTimeHeartChartRecordView.SampleDataListener sampleDataListener;
    private RealTimeHeartChartRecordView.BlueStateListener blueStateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recordView = (RealTimeHeartChartRecordView) v.findViewById(R.id.recordview);
        recordView.setOnSampleDataListener(sampleDataListener);
        recordView.setOnBlueStateListener(blueStateListener);
        recordView.setOnRecordStateChangedLisenter(recordStateListener);


        Intent intent = new Intent(getActivity(), BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if it isn't running. The binding belongs to the
        // activity, which is why onDestroyView unbinds through getActivity().
        getActivity().bindService(intent, bluetoothConnection, Context.BIND_AUTO_CREATE);

        return v;
    }

    private BluetoothService bluetoothService;

    private ServiceConnection bluetoothConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // With no source set, the binder is ignored, bluetoothService stays null and nothing
            // is connected.
            if (source != null) {

                String jsonFileName = source.getJsonFileName();
                String audioFileName = source.getAudioFileName();
                LogUtils.log("audioFileName", audioFileName);
                int maxTimeLen = source.getMaxTimeLen();
                BluetoothDevice device = source.getDevice();

                // The cast only works for an in-process binding, where the binder is the service's
                // own BluetoothBinder.
                BluetoothService.BluetoothBinder binder = (BluetoothService.BluetoothBinder) service;
                bluetoothService = binder.getService();
                // The device and the record view are attached to the service before connect() is
                // called.
                bluetoothService.setDevice(device);
                recordView.setBluetoothService(bluetoothService);
                bluetoothService.connect();
                recordView.setAudioFileName(audioFileName);

                try {
                    recordView.setJsonFileName(jsonFileName);
                } catch (ChartException e) {
                    // A bad JSON file is only logged, and the maximum length below is still
                    // applied.
                    e.printStackTrace();
                }

                recordView.setMaxMediaTimeLen(maxTimeLen);

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This runs only when the connection is lost unexpectedly, not on unbind. The record
            // view keeps the reference it was given earlier.
            bluetoothService = null;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the bindService call in onCreateView, so each view created releases
        // exactly one binding.
        getActivity().unbindService(bluetoothConnection);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_sample;
    }

    public void setDataSource(HeartChartSource source) {
        this.source = source;
    }

    /**
     * This method and the ones below it up to getRecordedTimeLen call the view directly. Unlike
     * the listener setters, they assume onCreateView has already run.
     */
    public void startRecording() throws ChartException {
        recordView.setUpChart();

    }

    public void stopRecording() {
        recordView.stopRecording();

    }

    public boolean isRecording() {
        return recordView.isRecording();
    }

    public int getRecordedTimeLen() {
        return recordView.getRecordedTimeLen();
    }

    public void setRecordStateListener(RealTimeHeartChartRecordView.RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
        if (recordView != null) {
            recordView.setOnRecordStateChangedLisenter(recordStateListener);
        }
    }

    public void setSampleDataListener(RealTimeHeartChartRecordView.SampleDataListener sampleDataListener) {
        this.sampleDataListener = sampleDataListener;
        if (recordView != null) {
            recordView.setOnSampleDataListener(sampleDataListener);
        }
    }

    /**
     * This one also has no null check, so it should only be called after the view exists.
     */
    public void setGoneTime(boolean isGone) {
        recordView.setGoneTime(isGone);
    }

    public void setBlueStateListener(RealTimeHeartChartRecordView.BlueStateListener blueStateListener) {
        this.blueStateListener = blueStateListener;
        if (recordView != null) {
            recordView.setOnBlueStateListener(blueStateListener);
        }
    }
}
