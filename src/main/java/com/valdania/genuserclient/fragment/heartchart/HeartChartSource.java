/*
 * Supplies the file names, maximum time length and Bluetooth device that the chart fragments read.
 */
package com.valdania.genuserclient.fragment.heartchart;

import android.bluetooth.BluetoothDevice;

public interface HeartChartSource {
    public String getJsonFileName();

    public String getAudioFileName();

    public int getMaxTimeLen();

    public BluetoothDevice getDevice();
}
